/*
 * Supplies NaviTitleViewer, through AspectJ, with a fixed ViewerSetting answer for annotation
 * lookups. After each constructor run of that viewer, it registers two event receivers with the
 * shared EventManager. The static initializer creates the single instance, and getAspect hands it
 * out or throws with the recorded init failure. The mixed-in AnnotationReader sends each lookup to
 * findAnnotation, which returns the shared viewerSetting or null. One receiver re-lays out the
 * viewer on expand-view and real-3D update events. The other forwards four navigation data and
 * text events to onNaviDataEvent.
 */
package com.ellaza.android.viewer.title;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.annotation.After;

/**
 * 导航时标题AOP
 */
@Aspect
public class NaviTitleViewerAspect {
	   
	/**
	 * Single aspect instance, set by the static initializer; it stays null if init threw, which is
	 * what hasAspect and getAspect test.
	 */
	public static NaviTitleViewerAspect instance = null;
	/**
	 * Hand-built ViewerSetting returned where an annotation is asked for: no layout ids or Layout
	 * entries, zero flag and cacheData, and two BaseView layout classes.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		/*
		 * (non-Javadoc)
		 * @see com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting#annotationType()
		 */
		@Override
		public Class<? extends Annotation> annotationType() {
		    return NaviTitleSetting.class;
		}
	
		
		/*
		 * (non-Javadoc)
		 * @see com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting#flag()
		 */
		@Override
		public int flag() {
		    return 0;
		}
	
		/*
		 * (non-Javadoc)
		 * @see com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting#cacheData()
		 */
		@Override
		public int cacheData() {
		    return 0;
		}
	
		/*
		 * (non-Javadoc)
		 * @see com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting#layoutIds()
		 */
		@Override
		public int[] layoutIds() {
		    return new int[]{};
		}
	
		/*
		 * (non-Javadoc)
		 * @see com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting#layoutClasses()
		 */
		@Override
		public Class[] layoutClasses() {
		    return new Class[] {BaseView.class, BaseView.class};
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting#layouts()
		 */
		@Override
		public Layout[] layouts() {
		    return new Layout[]{};
		}
	};

	public static boolean hasAspect() {
	    return instance != null;
	}
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/** Weave instance. */
	public static NaviTitleViewerAspect getAspect() {
	    if (instance == null) {
	        // Carries initError as the cause, so a failed init is reported with its original
	        // exception instead of a bare null.
	        throw new NoAspectBoundException("com.ellaza.android.viewer.title.NaviTitleViewerAspect", initError);
	    }
	    return instance;
	}

	/** Init failure. */
	private static Throwable initError;

	static {
	    // Any Throwable from init is kept, not rethrown, so class loading still succeeds and the
	    // failure surfaces later through getAspect.
	    try {
	        init();
	    } catch (Throwable t) {
		    initError = t;
	    }
	}

	private static void init() {
		NaviTitleViewerAspect.instance = new NaviTitleViewerAspect();
	}

	public static <T extends Annotation> T findAnnotation(Class<T> itf) {
		T result = null;
		// Matches on the hash code of the requested type's class name; only the one listed value
		// yields viewerSetting, and any other requested type gets null.
		switch (itf.getName().hashCode()) {
				case -1698572814:
						result = (T) viewerSetting;
						break;
		}
		return result;
	}

	/**
	 * Introduces AnnotationReader into NaviTitleViewer; the returned reader ignores the viewer and
	 * answers each lookup from findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.title.NaviTitleViewer")
	AnnotationReader createAnnotationViewer(final NaviTitleViewer viewer) {
	    return new AnnotationReader() {
	        public <T extends Annotation> T getAnnotation(Class<T> itf) {
			    return NaviTitleViewerAspect.findAnnotation(itf);
			}
	    };
	}
	    
	
	/**
	 * Runs after each NaviTitleViewer constructor finishes, so every new viewer gets its own pair
	 * of receivers stored in EventManager.
	 */
	@After("initialization(com.ellaza.android.viewer.title.NaviTitleViewer.new(..))")
	public void onViewerInit(JoinPoint ctx) {
		final NaviTitleViewer viewer = (NaviTitleViewer) ctx.getThis();
		// Receiver for the expand-view and real-3D update events: it calls updateLayoutParams and
		// reports itself ready only while the viewer is attached.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<NaviTitleViewer>((NaviTitleViewer) ctx.getThis()){

			@Override
			protected void doInvoke(NaviTitleViewer viewer) {
				viewer.updateLayoutParams();
			}

			@Override
			protected boolean isReady(NaviTitleViewer viewer) {
				return viewer.isAttached();
			}
			
		}, new PageTrigger() {

			public Class<? extends Annotation> annotationType() {
				return NaviExpandUpdateTrigger.class;
			}

			public int[] value(){
				return new int[]{R.id.event_navi_expandview_update,R.id.event_navi_real3d_update};
			}

			public int receiveFlag() {
				// Receive flag 2, unlike the 0 used by the data-change trigger below.
				return 2;
			}

			public PageMapping[] page() {
				return new PageMapping[]{};
			}
		});
		
		// Second receiver: any of the four data, track, pedestrian-text and guide-text change
		// events calls onNaviDataEvent; isReady is left to the base class.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<NaviTitleViewer>((NaviTitleViewer) ctx.getThis()){

			@Override
			protected void doInvoke(NaviTitleViewer viewer) {
				viewer.onNaviDataEvent();
			}
			
		}, new PageTrigger() {

			public Class<? extends Annotation> annotationType() {
				return NaviDataChangeTrigger.class;
			}

			public int[] value(){
				return new int[]{R.id.event_navi_data_change,
								 R.id.event_navi_track_change,
								 R.id.event_navi_pedestrian_textchange,
								 R.id.event_navi_guide_text_change};
			}

			public int receiveFlag() {
				return 0;
			}

			public PageMapping[] page() {
				return new PageMapping[]{};
			}
		});
	}

	// Marker types returned from annotationType().
	@interface NaviTitleSetting {
	}
	@interface NaviExpandUpdateTrigger {
	}
	@interface NaviDataChangeTrigger {
	}
}
