/*
 * Gives GroupSettingViewer its layout settings, view binding and event registration through a
 * singleton aspect. After each viewer constructor runs, it fills missing sub-viewers and registers
 * a receiver that calls onDataChanged on a group-info event. Mixin factories give the viewer an
 * AnnotationReader that answers from one fixed ViewerSetting. They also give it an
 * InjectViewListener that looks up views in the viewer's content view, forwards clicks to its
 * onClick and stores views in its fields.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 群组导航 群管理
 */
@Aspect
public class GroupSettingViewerAspect {
	/**
	 * 单例模式的字段
	 */
	public static GroupSettingViewerAspect instance = null;
	
	/**
	 * Keeps the error from static creation so that getInstance can report it as the cause.
	 */
	private static Throwable loadError = null;
	static {
		// Any Throwable from creation is stored rather than rethrown, which leaves instance null.
		try {
			createInstance();
		} catch (Throwable e) {
            // ignore error, if any, at Viewer-load time
            loadError = e;
        }
	}
	
	private static void createInstance() {
		instance = new GroupSettingViewerAspect();
	}
	
	/**
	 * Throws NoAspectBoundException, with the saved load error as its cause, when static creation
	 * failed.
	 */
	public static GroupSettingViewerAspect getInstance() {
		if (instance == null) {
        	throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupSettingViewerAspect", 
        			loadError);
        }
        return instance;
	}
	
	/**
	 * The returned reader does not use self and answers every lookup from the static
	 * findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupSettingViewer")
	AnnotationReader createAnnotationProvider(GroupSettingViewer self) {
		
		return new AnnotationReader() {
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}
	
	/**
	 * 按注解类名查找注解
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		T t = null;
		// Dispatches on the hash of the requested annotation class name. Only one hash value maps
		// to settingAnnotation, and every other class gets null.
		switch (clazz.getName().hashCode()) {

		case -1698572814: {
			t = (T) settingAnnotation;
			return t;
		}
		default:
			return null;
		}
	}
	
	/**
	 * This is the fixed ViewerSetting that findAnnotation returns. It has two layout ids, empty
	 * layout and class arrays, and zero for cacheData and flag, and its annotationType is the
	 * local SettingAnnotation marker.
	 */
	public static final ViewerSetting settingAnnotation = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return SettingAnnotation.class;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_group_navi_setting, R.layout.lay_land_group_navi_setting };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0x00000000;
		}
	};

	
	public static @interface SettingAnnotation {
	}
	

	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupSettingViewer")
	InjectViewListener createInjectViewListener(final GroupSettingViewer self) {
		return new InjectViewListener() {
			@Override
			public void injectView() {

				final GroupSettingViewer viewer = self;
				ViewFinder viewFinder = new ViewFinder(self.getContentView());

				View temp;

				// The four clickable rows all forward to the viewer's onClick, and any row missing
				// from the layout is skipped without error.
				temp = viewFinder.findViewById(R.id.id_group_navi_setting_dest, 0);
				if (temp != null) {
					temp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				temp = viewFinder.findViewById(R.id.id_group_navi_setting_name, 0);
				if (temp != null) {
					temp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				temp = viewFinder.findViewById(R.id.id_group_navi_setting_remove_member, 0);
				if (temp != null) {
					temp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				temp = viewFinder.findViewById(R.id.id_group_navi_setting_command, 0);
				if (temp != null) {
					temp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// These assignments are not null-checked, so a view absent from the inflated
				// layout leaves its field null. destLayout is the same view as the destination
				// click target.
				viewer.destTextView = (TextView) viewFinder.findViewById(R.id.id_group_navi_setting_dest_text_view, 0);
				viewer.destLayout = (ViewGroup) viewFinder.findViewById(R.id.id_group_navi_setting_dest, 0);
				viewer.nameTextView = (TextView) viewFinder.findViewById(R.id.id_group_navi_setting_name_text_view, 0);
				viewer.removeMemberLayout = (ViewGroup) viewFinder.findViewById(R.id.id_group_navi_setting_remove_member, 0);
				viewer.removeMemberDivider = viewFinder.findViewById(R.id.id_group_navi_setting_remove_member_divider, 0);
				viewer.commandTextView = (TextView) viewFinder.findViewById(R.id.id_group_navi_setting_command_text_view, 0);
				viewer.exitButton = (Button) viewFinder.findViewById(R.id.id_group_navi_setting_exit, 0);
				viewer.destDivider = viewFinder.findViewById(R.id.id_group_navi_setting_dest_divider, 0);

				
			}
			
			@Override
			public void injectViewToSubViewer() {
				final GroupSettingViewer viewer = self;
				ViewFinder viewFinder = new ViewFinder(self.getContentView());
				// onViewerInitialization creates both sub-viewers when absent, so these checks
				// pass unless the fields are cleared later. Each sub-viewer is then bound to its
				// view in the layout.
				if (self.titleViewer != null) {
					View view = viewFinder.findViewById(R.id.id_group_navi_setting_title, 0);
					self.titleViewer.useByAssignment(viewer, view);
				}
				if (self.playViewer != null) {
					View view = viewFinder.findViewById(R.id.id_group_navi_setting_play, 0);
					self.playViewer.useByAssignment(viewer, view);
				}
			}
		};
	}
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	@After("initialization(com.ellaza.android.viewer.groupnavi.GroupSettingViewer.new(..))")
	public void onViewerInitialization(JoinPoint context) {
		GroupSettingViewer self = (GroupSettingViewer) context.getThis();
		if (self.titleViewer == null) {
			self.titleViewer = new TitleViewer();
		}
		if (self.playViewer == null) {
			self.playViewer = new SimpleItemViewer();
		}
		if (self.backDialog == null) {
			self.backDialog = new SharePopupViewer();
		}

		// When the event fires, the receiver calls onDataChanged on the viewer it wraps.
		ViewerEventReceiver<GroupSettingViewer> temp = new ViewerEventReceiver<GroupSettingViewer>(
				(GroupSettingViewer) context.getThis()) {
			@Override
			protected void doInvoke(GroupSettingViewer self) {
					self.onDataChanged();
			}
		};
		// Registers the receiver with a hand-built PageTrigger that lists one event id, no page
		// mappings and receive flag 0.
		eventManager.storeMonitorEvent(temp, new PageTrigger() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return EventAnnotation.class;
			}


			@Override
			public int receiveFlag() {
				return 0x00000000;// 接收消息的标志
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_group_info_change, };
			}

			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}
		});
	}
	
	public static @interface EventAnnotation {
	}
	
	/**
	 * Reports whether static creation succeeded, without the exception that getInstance would
	 * throw.
	 */
	public static boolean isInstantiated() {
		return instance != null;
	}

}
