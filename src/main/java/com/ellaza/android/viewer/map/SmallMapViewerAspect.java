/*
 * Gives SmallMapViewer its singleton aspect, a fixed ViewerSetting for annotation lookups, and a
 * post-construction hook that stores two event receivers per viewer with EventManager. One
 * receiver calls updateVisibility on R.id.event_navi_small_map_update. The other calls
 * onRouteChanged on reroute-success or new-route events with receive flag 2, and only while
 * isReady finds the viewer attached. Each receiver comes with an inline PageTrigger whose
 * annotationType is a local marker type.
 */
package com.ellaza.android.viewer.map;

import android.view.View;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SmallMapViewerAspect {

	/**
	 * Set by the static initializer. If creation throws, getInstance reports the stored initError
	 * instead of returning null.
	 */
	public static SmallMapViewerAspect instance;

	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		Throwable initError = null;
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}

		SmallMapViewerAspect.initError = initError;
	}

	private static Throwable initError;

	private static void createInstance() {
		SmallMapViewerAspect.instance = new SmallMapViewerAspect();
	}

	public static SmallMapViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.map.SmallMapViewerAspect",
					initError);
		}
		return instance;
	}

	/**
	 * Same check and same expected value as the map-suggest aspect: one matching type gets
	 * viewerSetting, anything else gets null.
	 */
	public static <T extends Annotation> T annotationOf(Class<T> annotationClass) {
		// the requested annotation type is matched by the hash of its class name
		if (annotationClass.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) viewerSetting;
	}

	public static boolean isBound() {
		return instance != null;
	}

	/**
	 * No layout ids; two View layout classes, matching the class annotation on SmallMapViewer.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return SmallMapViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {View.class,View.class};
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};

	/**
	 * The viewer argument is unused; every lookup falls to annotationOf.
	 */
	@DeclareMixin("com.ellaza.android.viewer.map.SmallMapViewer")
	AnnotationReader createAnnotationProvider(final SmallMapViewer viewer) {
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return annotationOf(annotationClass);
			}
		};
	}

	/**
	 * Runs from the constructor's finally block. Each call stores receivers for that one instance,
	 * so every SmallMapViewer built adds two more to EventManager.
	 */
	@After("initialization(com.ellaza.android.viewer.map.SmallMapViewer.new(..))")
	public void onViewerCreated(JoinPoint targetExpr) {

		SmallMapViewer target = (SmallMapViewer) targetExpr.getThis();

		eventManager
				.storeMonitorEvent(new ViewerEventReceiver<SmallMapViewer>(
						(SmallMapViewer) targetExpr.getThis()) {
					@Override
					protected void doInvoke(SmallMapViewer target) {
						target.updateVisibility();
					}
				}, new PageTrigger() {

					@Override
					public int receiveFlag() {
						return 0;
					}

					@Override
					public PageMapping[] page() {
						return new PageMapping[0];
					}

					@Override
					public int[] value() {
						return new int[] {
								 R.id.event_navi_small_map_update,
						};
					}

					@Override
					public Class<? extends Annotation> annotationType() {
						return MapUpdateTrigger.class;
					}
				});
		
		eventManager.storeMonitorEvent(new ViewerEventReceiver<SmallMapViewer>((SmallMapViewer) targetExpr.getThis()) {
			@Override
			protected void doInvoke(SmallMapViewer target) {
				target.onRouteChanged();
			}
			
			// Route events reach the viewer only while it is attached; the visibility receiver
			// does not override isReady.
			@Override
			protected boolean isReady(SmallMapViewer target) {
				return target.isAttached();
			}
		}, new PageTrigger() {
			
			@Override
			public int[] value() {
				return new int[] {
						R.id.event_navi_reroute_success,
						R.id.event_navi_new_route
				};
			}
			
			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}
			
			@Override
			public int receiveFlag() {
				return 2;
			}
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return RouteChangeTrigger.class;
			}
		});

	}

	// Marker types returned from annotationType().
	@interface SmallMapViewerSetting {
	}
	/**
	 * Markers that only tell the two triggers apart through annotationType.
	 */
	@interface MapUpdateTrigger {
	}
	@interface RouteChangeTrigger {
	}
}
