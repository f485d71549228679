/*
 * Provides GroupNaviViewer with the behaviour its annotations describe. A singleton aspect hands
 * out an annotation provider and a view injector that binds click ids, view fields and
 * sub-viewers. After each viewer is constructed, it fills empty sub-viewer fields and registers
 * the viewer's two event handlers with EventManager. The viewer calls getInstance from its
 * constructor and from getAnnotation and injectView, so the static initialiser must create the
 * singleton before any viewer is built.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupNaviViewerAspect {
	/**
	 * Set once by the static initialiser; stays null if creation threw.
	 */
	public static GroupNaviViewerAspect instance = null;

	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return ViewerSettingAnnotation.class;
		}

		public Layout[] layouts() {
			return new Layout[] {};
		}

		public int flag() {
			return 0;
		}

		public int[] layoutIds() {
			return new int[] { R.layout.lay_group_navi, R.layout.lay_land_group_navi, R.layout.lay_square_group_navi };
		}

		public int cacheData() {
			return 1;
		}

		public Class[] layoutClasses() {
			return new Class[] {};
		}
	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Marker types returned from the PageTrigger instances' annotationType, one per registration
	 * in registerEventReceivers.
	 */
	private @interface UserIconUpdateEvent {
	}

	public @interface GroupNaviDataEvent {
	}

	/**
	 * Keeps the failure from createInstance so getInstance can attach it as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new GroupNaviViewerAspect();
	}
	/**
	 * Throws NoAspectBoundException carrying the stored cause when the singleton was never
	 * created, instead of returning null.
	 */
	public static GroupNaviViewerAspect getInstance() {
		GroupNaviViewerAspect __instance = instance;
		if (__instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupNaviViewerAspect", initError);
		}
		return __instance;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T resolveAnnotation(Class<T> annotationType) {
		T __ann = null;
		switch (annotationType.getName().hashCode()) {

		case -1698572814:
			__ann = (T) viewerSetting;
			break;

		}
		return __ann;
	}

	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviViewer")
	AnnotationReader createAnnotationProvider(final GroupNaviViewer viewer) {
		return new AnnotationReader() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return resolveAnnotation(annotationType);
			}
		};
	}

	/**
	 * True once the static initialiser has succeeded.
	 */
	public static boolean isCreated() {
		return instance != null;
	}

	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviViewer")
	InjectViewListener createViewInjector(final GroupNaviViewer viewer) {
		return new InjectViewListener() {

			// Attaches a listener that forwards to viewer.onClick for each id in @MethodIds,
			// skipping ids absent from the current layout, then assigns the @FieldId fields. A
			// field becomes null when the layout lacks its view, which is why appear checks
			// friendFavorText.
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View temp = null;
				temp = finder.findViewById(R.id.group_navi_enter_tv, 0);
				if (temp != null)
					temp.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							viewer.onClick(view);
						}
					});
				temp = finder.findViewById(R.id.rl_create, 0);
				if (temp != null)
					temp.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							viewer.onClick(view);
						}
					});
				temp = finder.findViewById(R.id.tv_help, 0);
				if (temp != null)
					temp.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							viewer.onClick(view);
						}
					});
				temp = finder.findViewById(R.id.iv_back, 0);
				if (temp != null)
					temp.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							viewer.onClick(view);
						}
					});
				viewer.createLayout = (RelativeLayout) finder.findViewById(R.id.rl_create, 0);
				viewer.helpText = (TextView) finder.findViewById(R.id.tv_help, 0);
				viewer.backIcon = (ImageView) finder.findViewById(R.id.iv_back, 0);
				viewer.friendFavorText = (TextView) finder.findViewById(R.id.tv_friend_favor_land, 0);
				viewer.enterText = (TextView) finder.findViewById(R.id.group_navi_enter_tv, 0);
			}

			// Each sub-viewer that exists is bound, with this viewer as owner, to the view
			// carrying its @OptionalFieldId id; loadingViewer has no id and is not bound here.
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View temp = null;
				if (viewer.titleViewer != null) {
					temp = finder.findViewById(R.id.group_navi_title, 0);
					viewer.titleViewer.useByAssignment(viewer, temp);
				}
				if (viewer.bottomGuideViewer != null) {
					temp = finder.findViewById(R.id.group_navi_user_view, 0);
					viewer.bottomGuideViewer.useByAssignment(viewer, temp);
				}
				if (viewer.dataViewer != null) {
					temp = finder.findViewById(R.id.group_navi_data_viewer, 0);
					viewer.dataViewer.useByAssignment(viewer, temp);
				}
				if (viewer.centerLayout != null) {
					temp = finder.findViewById(R.id.group_navi_center_layout, 0);
					viewer.centerLayout.useByAssignment(viewer, temp);
				}
			}
		};
	}
	/**
	 * Runs with the constructor's join point, when the viewer's own initialisers are done but its
	 * optional sub-viewer fields are still null, so fresh instances are created here. It then
	 * registers two receivers, each with a PageTrigger built in code that mirrors the annotation
	 * on the matching viewer method.
	 */
	@After("initialization(com.ellaza.android.viewer.groupnavi.GroupNaviViewer.new(..))")
	@SuppressWarnings("all")
	public void registerEventReceivers(final JoinPoint jpc) {
		GroupNaviViewer viewer = (GroupNaviViewer) jpc.getTarget();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.bottomGuideViewer == null) {
			viewer.bottomGuideViewer = new BottomGuideViewer();
		}
		if (viewer.dataViewer == null) {
			viewer.dataViewer = new GroupNaviDataViewer();
		}
		if (viewer.centerLayout == null) {
			viewer.centerLayout = new GroupListViewer();
		}
		if (viewer.loadingViewer == null) {
			viewer.loadingViewer = new HintViewer();
		}

		// The receiver keeps the constructed viewer and calls onUserIconUpdated on the instance
		// EventManager passes to doInvoke.
		ViewerEventReceiver er = new ViewerEventReceiver<GroupNaviViewer>((GroupNaviViewer) jpc.getTarget()) {

			@Override
			protected void doInvoke(GroupNaviViewer viewerActuallyToUse) {
				viewerActuallyToUse.onUserIconUpdated();
			}
		};
		eventManager.storeMonitorEvent(er, new PageTrigger() {

			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return UserIconUpdateEvent.class;
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_user_icon_update_ok };
			};
			
		});
		er = new ViewerEventReceiver<GroupNaviViewer>((GroupNaviViewer) jpc.getTarget()) {

			@Override
			protected void doInvoke(GroupNaviViewer viewerActuallyToUse) {
				viewerActuallyToUse.onGroupNaviEvent();
			}
		};
		// Same three event ids as the @PageTrigger on onGroupNaviEvent; one receiver handles all
		// of them, and the method checks which occurred.
		eventManager.storeMonitorEvent(er, new PageTrigger() {

			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}

			@Override
			public int receiveFlag() {
				return 0;
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return GroupNaviDataEvent.class;
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_group_navi_data_success, R.id.event_group_join_group_failed, R.id.event_group_navi_data_failed };
			};
		});
	}

	/**
	 * Marker returned by viewerSetting.annotationType.
	 */
	private @interface ViewerSettingAnnotation {
	}
}
