/*
 * Keeps one aspect instance for TitleWeatherViewer, created when the class loads; if that fails,
 * aspectOf throws NoAspectBoundException carrying the saved error. It gives the viewer an
 * AnnotationReader that returns the fixed defaultSetting for one annotation type, picked by name
 * hash, and null for any other. After each TitleWeatherViewer constructor finishes, onViewerInit
 * stores a receiver in the shared EventManager, so the weather-change event calls that viewer's
 * updateWeather.
 */
package com.ellaza.android.viewer.title;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;

@org.aspectj.lang.annotation.Aspect
public class TitleWeatherViewerAspect {
	@SuppressWarnings("all")
	public static TitleWeatherViewerAspect instance = null;

	/**
	 * Fixed ViewerSetting answer matching the class annotation on TitleWeatherViewer: two BaseView
	 * layout classes, zero flags and no layouts.
	 */
	public static final ViewerSetting defaultSetting = new ViewerSetting() {
	
		public Class<? extends Annotation> annotationType() {
			return TitleWeatherViewerAnnotation.class;
		}
	
		public int cacheData() {
			return 0;
		}
	
		public int flag() {
			return 0;
		}
	
		public int[] layoutIds() {
			return new int[] {};
		}
	
		public Layout[] layouts() {
			return new Layout[] {};
		}
	
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class };
		}
	
	};

	private static Throwable initError;

	static {
		// Catching every Throwable keeps class loading alive; the stored error appears only
		// through aspectOf.
		try {
			TitleWeatherViewerAspect.init();
		} catch (Throwable t) {
			initError = t;
		}

	}
	private static void init() {
		TitleWeatherViewerAspect.instance = new TitleWeatherViewerAspect();
	}

	public static TitleWeatherViewerAspect aspectOf() {
		if (TitleWeatherViewerAspect.instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.title.TitleWeatherViewerAspect",
					TitleWeatherViewerAspect.initError);
		}
		return TitleWeatherViewerAspect.instance;
	}

	@SuppressWarnings("all")
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.title.TitleWeatherViewer")
	AnnotationReader annotationsFor(TitleWeatherViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return TitleWeatherViewerAspect.findAnnotation(type);
			}
		};
	}

	@SuppressWarnings("all")
	private static final BasicManager basicManager = BasicManager.getInstance();

	@SuppressWarnings("all")
	private static final EventManager eventManager = EventManager.getInstance();

	@SuppressWarnings("all")
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	public static boolean hasAspect() {
		return TitleWeatherViewerAspect.instance != null;
	}

	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		// the requested annotation type is matched by the hash code of its class name
		if (type.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) TitleWeatherViewerAspect.defaultSetting;
	}

	@SuppressWarnings("all")
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.title.TitleWeatherViewer.new(..))")
	public void onViewerInit(final org.aspectj.lang.JoinPoint _aroundContext) {
		TitleWeatherViewer thisObject = (TitleWeatherViewer) _aroundContext.getThis();
		TitleWeatherViewerAspect.eventManager
				.storeMonitorEvent(new ViewerEventReceiver<TitleWeatherViewer>(
						(TitleWeatherViewer) _aroundContext.getThis()) {
					@Override
					protected void doInvoke(TitleWeatherViewer viewer) {
						// Invoked with the bound viewer when the event fires.
						viewer.updateWeather();
					}

				}, new PageTrigger() {
					public Class<? extends Annotation> annotationType() {
						return TitleWeatherViewerTriggerAnnotation.class;
					}

					public int receiveFlag() {
						return 0;
					}

					// The same event id that updateWeather declares with @PageTrigger; receiveFlag
					// is 0 and there are no page mappings.
					public int[] value() {
						return new int[] { R.id.event_weather_info_change };
					}

					public PageMapping[] page() {
						return new PageMapping[] {};
					}
				});
	}

	// Marker types returned from annotationType().
	@interface TitleWeatherViewerAnnotation {
	}
	@interface TitleWeatherViewerTriggerAnnotation {
	}
}
