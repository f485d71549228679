/*
 * Connects GpsSignalViewer to the event system. One aspect instance is made in the static
 * initializer, and aspectOf returns it or throws NoAspectBoundException carrying the initializer's
 * error. onViewerInit is called from the viewer constructor and stores a receiver that calls
 * refreshSignal for the title and GPS info events. The mixin gives the viewer an AnnotationReader
 * that answers through findAnnotation with a fixed default ViewerSetting.
 */
package com.ellaza.android.viewer.starmap;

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
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GpsSignalViewerAspect {
	
	// 为GpsSignalViewer混入注解读取
	@DeclareMixin("com.ellaza.android.viewer.starmap.GpsSignalViewer") 
	AnnotationReader getViewerAnnotations(final GpsSignalViewer viewer) {
		// The reader ignores its viewer argument and sends each lookup to the static
		// findAnnotation, so every viewer gets the same answers.
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
	
	public static final ViewerSetting DEFAULT_SETTING = new ViewerSetting() {
		@Override
		public Class[] layoutClasses() {
			return new Class[] {BaseView.class, BaseView.class};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[]{};
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
		}
	};
	
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		String annotationClassName = annotationClass.getName();
		// Lookup switches on the hash of the requested annotation's class name. One known hash
		// returns DEFAULT_SETTING, and any other class gets null.
		switch(annotationClassName.hashCode()){
		case 0x9ca78fbe:
			return (T)DEFAULT_SETTING;
		default:
			return null;
		}
	}
	
	public static GpsSignalViewerAspect instance = null;
	private static Throwable initError = null;
	static {
		// Catching Throwable stops a failure while the class loads from escaping. The error is
		// kept so that aspectOf can report it later.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	private static void createInstance() {
		instance = new GpsSignalViewerAspect();
	}
	public static GpsSignalViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.starmap.GpsSignalViewerAspect", initError);
		}
		return instance;
	}
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();
	

	@After("initialization(com.ellaza.android.viewer.starmap.GpsSignalViewer.new(..))")
	public void onViewerInit(JoinPoint joinPoint) {
		final GpsSignalViewer viewer = (GpsSignalViewer) joinPoint.getThis();
		// The receiver wraps the viewer under construction, so each matching event calls
		// refreshSignal on that viewer. The ids below repeat those in the @PageTrigger on
		// refreshSignal.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<GpsSignalViewer>((GpsSignalViewer) joinPoint.getThis()) {
				@Override
				protected void doInvoke(GpsSignalViewer target) {
					target.refreshSignal();
				}
			}, 
			new PageTrigger() {
				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}

				@Override
				public int[] value() {
					return new int[] {R.id.event_star_map_title_change, R.id.event_star_map_gps_info_change};
				}

				@Override
				public PageMapping[] page() {
					return new PageMapping[]{};
				}

				@Override
				public int receiveFlag() {
					return 0;
				}
			});
	}
}
