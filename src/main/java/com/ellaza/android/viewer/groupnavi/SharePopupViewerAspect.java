/*
 * Provides SharePopupViewer's view binding and annotation lookup. It holds a fixed ViewerSetting
 * naming the two popup layouts, an AnnotationReader delegate that returns that setting, and an
 * InjectViewListener. The listener finds the popup's views, routes clicks on six ids to the
 * viewer's onClick and fills its seven view fields. One instance is built in the static
 * initializer and handed out by getInstance, and the viewer requests both delegates lazily.
 * injectView must run after the content view exists and before appear reads the fields.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 自动代码插入
 */
@Aspect
public class SharePopupViewerAspect {
	
	public static final ViewerSetting SHARE_SETTING = new ViewerSetting() {
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return ShareViewerSettingType.class;
		}


		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_popu_share_friend, R.layout.lay_popu_share_friend_land, };
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};

	public static SharePopupViewerAspect instance;

	static {
		// A creation failure is kept in initError, and getInstance reports it as the cause of its
		// exception.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.SharePopupViewer")
	com.valmetec.android.anno.AnnotationReader createAnnotationDelegate(final SharePopupViewer target) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return SharePopupViewerAspect.findAnnotation(annotationClass);
			}
		};
	}
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.SharePopupViewer")
	com.ellaza.android.mapbarmap.core.listener.InjectViewListener createViewListener(final SharePopupViewer target) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Lookups go through the viewer's current content view, so this works only once
				// that view is set. Calling it again after a layout change rebinds to the new
				// views.
				ViewFinder finder = new ViewFinder(target.getContentView());
				View view = finder.findViewById(R.id.group_share_weixin, 0);
				// A missing view is skipped rather than failing, so a layout without one of these
				// buttons still binds the rest.
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Every listener forwards to the same onClick, which tells the buttons
							// apart by v.getId().
							target.onClick(v);
							
						}
					});
				}
				view = finder.findViewById(R.id.group_friend_favor, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							target.onClick(v);
							
						}
					});
				}
				view = finder.findViewById(R.id.group_share_programme, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							target.onClick(v);
						}
					});
				}
				view = finder.findViewById(R.id.group_share_qq, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							target.onClick(v);
						}
					});
				}
				view = finder.findViewById(R.id.group_share_sms, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							target.onClick(v);
						}
					});
				}
				
				view = finder.findViewById(R.id.group_share_enter_button, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							target.onClick(v);
						}
					});
				}
				// The casts require each id to be a TextView or ViewGroup in whichever layout is
				// showing; a different type throws ClassCastException here, and a missing id
				// leaves the field null.
				target.destinationView = (TextView) finder.findViewById(R.id.group_share_destination, 0);
				target.numberView = (TextView) finder.findViewById(R.id.group_share_number, 0);
				target.titleView = (TextView) finder.findViewById(R.id.share_title, 0);
				// The enter button is looked up twice: once for its click listener and once for
				// the field appear uses to set its text.
				target.enterButton = (TextView) finder.findViewById(R.id.group_share_enter_button, 0);
				target.shareContainer = (ViewGroup) finder.findViewById(R.id.id_group_navi_share_container,0);
				target.divider = finder.findViewById(R.id.id_group_navi_share_divider,0);
				target.inviteView = (TextView) finder.findViewById(R.id.id_group_share_invite,0);
				
			}
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(target.getContentView());
			}
		};
	}
	
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	private static void createInstance() {
		instance = new SharePopupViewerAspect(); 
	}
	private static Throwable initError;

	public static SharePopupViewerAspect getInstance() {
		if (instance == null) {
			// A null instance means the static initializer failed; initError is passed on as the
			// cause.
			throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.SharePopupViewerAspect", initError);
		}
		return instance;
	}
	
	
	 public static  <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
           // Only a requested class whose name hash equals this fixed constant receives
           // SHARE_SETTING, through an unchecked cast to T; any other class gets null.
           if (annotationClass.getName().hashCode() != -1698572814) {
               return null;
           }
		return (T) SHARE_SETTING;
	}

	public static boolean isBound() {
		// Lets callers test for a usable instance without triggering the exception from
		// getInstance.
		return instance != null;
	}

	// Marker types returned from annotationType().
	@interface ShareViewerSettingType {
	}
}
