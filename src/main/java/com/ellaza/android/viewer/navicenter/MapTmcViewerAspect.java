/*
 * Supplies, through AspectJ, the viewer setting and event wiring for MapTmcViewer, which calls
 * aspectOf directly from its constructor and from getAnnotation. The static block creates the
 * single instance. findAnnotation returns one shared ViewerSetting object for the matching
 * annotation class and null otherwise, and the reader from createAnnotationProvider delegates to
 * it. onInitialization registers each new viewer with EventManager so that any of six navigation
 * events calls its refreshLayout.
 */
package com.ellaza.android.viewer.navicenter;

import cn.com.mirarex.android.navidog.R;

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
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.valmetec.android.anno.AnnotationReader;

/**
 * @see MapTmcViewer
 */
@Aspect
public class MapTmcViewerAspect {
	/**
	 * Set once in the static block and null only when construction threw; aspectOf then throws
	 * NoAspectBoundException carrying initError.
	 */
	public static MapTmcViewerAspect instance = null;

	//与ViewaerSetting相应的属性组成的ViewerSettingAnnotation类型，就可以将所有属性都归属于到ViewerSettingAnnotation的注解中
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSettingAnnotation.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[]{};
		}

		@Override
		public Class[] layoutClasses() {
			// Two BaseView classes and no layout ids, the same values that the @ViewerSetting on
			// MapTmcViewer declares.
			return new Class[]{BaseView.class, BaseView.class};
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[]{};
		}
	};

	// get the basicManager instance.No need to be casted as Manger.
	private static final BasicManager basicManager = BasicManager.getInstance();

	// get the EventManager instance
	private static final EventManager eventManager = EventManager.getInstance();

	// get the BackStackManager instance
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	private static Throwable initError;

	static {
		// Catching Throwable keeps a failure from aborting class initialization; MapTmcViewer's
		// constructor then fails in aspectOf instead.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new MapTmcViewerAspect();
	}

	public static MapTmcViewerAspect aspectOf() {
		if(instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.navi.MapTmcViewerAspect",initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * 获取注解时调用
	 */
	@DeclareMixin("com.ellaza.android.viewer.navi.MapTmcViewer")
	AnnotationReader createAnnotationProvider(MapTmcViewer viewer){
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				// The viewer argument is ignored, so each viewer shares the static lookup and the
				// single viewerSetting object.
				return MapTmcViewerAspect.findAnnotation(clazz);
			}
		};
	}

	/**
	 * 获取注解时调用，按注解类名的哈希匹配
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> clazz){
		// Only one class-name hash is matched; every other annotation class gets null.
		switch (clazz.getName().hashCode()) {
		case -1698572814 :
			return (T) viewerSetting;
		default :
			return null;
		}
	}

	@After("initialization(com.ellaza.android.viewer.navi.MapTmcViewer.new(..))")
	
	public void onInitialization(JoinPoint joinPoint) {
		MapTmcViewer target = (MapTmcViewer) joinPoint.getThis();
		// The receiver wraps the just-built viewer and calls its refreshLayout when any listed
		// event arrives.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MapTmcViewer>((MapTmcViewer)joinPoint.getThis()) {
			protected void doInvoke(MapTmcViewer viewer) {
				viewer.refreshLayout();
			}
		}, new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return PageTriggerAnnotation.class;
			}
			@Override
			public int[] value() {
				// These six ids are the same ones listed on the @PageTrigger of refreshLayout.
				return new int[]{R.id.event_navi_track_change,R.id.event_navi_expandview_update,R.id.event_navi_take_route, R.id.event_navi_small_map_update,R.id.event_navi_highway_update,R.id.event_navi_real3d_update};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}
		});
	}

	// Marker types returned from annotationType().
	@interface ViewerSettingAnnotation {
	}
	@interface PageTriggerAnnotation {
	}
}
