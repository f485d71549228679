/*
 * Supplies MapCompassIconViewer's viewer settings and event hookup from outside the viewer class.
 * A single aspect instance is created when the class loads. getInstance hands it out, and
 * createAnnotationProvider gives each viewer a reader that answers only from the static
 * viewerSetting through findAnnotation. After a MapCompassIconViewer constructor finishes,
 * storeCompassEvents registers the new viewer with the EventManager so that three update events
 * call its onRefreshEvent.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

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
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class MapCompassIconViewerAspect {

	/**
	 * Set by the static block below; it stays null if construction threw, and then getInstance
	 * fails.
	 */
	public static MapCompassIconViewerAspect instance = null;

	public static MapCompassIconViewerAspect getInstance() {
		if (null == instance) {
			// The recorded initError is passed as the cause, so the original construction failure
			// is still reported.
			throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapCompassIconViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return null != instance;
	}

	private static void createInstance() {
		instance = new MapCompassIconViewerAspect();
	}

	static {
		// The Throwable is kept rather than rethrown so class loading still succeeds. initError
		// has no initializer of its own, so the value stored here is not overwritten when its
		// declaration is reached later in static order.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// Chooses by the String.hashCode of the requested annotation's class name: one constant
		// maps to viewerSetting and every other name gets null, so callers must handle a null
		// result.
		switch (annotationClass.getName().hashCode()) {
			case -1698572814:
				return (T)viewerSetting;
			default:
				return null;
		}
	}

	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.mapicon.MapCompassIconViewer")
	AnnotationReader createAnnotationProvider(final MapCompassIconViewer target) {
		// The reader ignores target, so every viewer instance gets the same static settings.
		return new AnnotationReader() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public int flag() {
			return 1;
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			// Two layouts, both with layoutId 0 and both cached: layout_portrait builds a
			// FadeAnimationView and uses itself, while layout_landscape is a ViewStub whose
			// useView names layout_portrait.
			return new Layout[]{
				new Layout() {

					@Override
					public int layoutId() {
						return 0;
					}

					@Override
					public boolean cacheLayout() {
						return true;
					}

					@Override
					public String name() {
						return "layout_portrait";
					}

					@Override
					public Class<? extends View> contentViewClass() {
						return FadeAnimationView.class;
					}

					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					@Override
					public String useView() {
						return "layout_self";
					}

				},
				new Layout() {

					@Override
					public int layoutId() {
						return 0;
					}

					@Override
					public boolean cacheLayout() {
						return true;
					}

					@Override
					public String name() {
						return "layout_landscape";
					}

					@Override
					public Class<? extends View> contentViewClass() {
						return ViewStub.class;
					}

					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					@Override
					public String useView() {
						return "layout_portrait";
					}

				}
			};
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

	};
	private static Throwable initError;

	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.mapicon.MapCompassIconViewer.new(..))")
	public void storeCompassEvents(final org.aspectj.lang.JoinPoint thisJoinPoint) {
		// getThis() is the freshly built viewer. The receiver is bound to it and calls
		// onRefreshEvent when any of the three event ids listed below fires, with no page mapping
		// and receive flag 0.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MapCompassIconViewer>((MapCompassIconViewer)thisJoinPoint.getThis()) {
			
			@Override
			protected void doInvoke(MapCompassIconViewer viewer) {
				viewer.onRefreshEvent();
			}
		}, new PageTrigger() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[]{R.id.event_compass_update, R.id.event_road_line_change, R.id.event_navi_real3d_update};
			}
			
			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}
			
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
	}
}
