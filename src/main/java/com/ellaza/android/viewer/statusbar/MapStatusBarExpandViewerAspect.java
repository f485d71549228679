/*
 * A single aspect instance, created in the static initializer, serves the expand viewer's creation
 * hook, its annotation reader and its view-injection listener. The creation hook fills any null
 * sub-viewer field and registers a receiver that calls refreshBattery on battery status change
 * events. findAnnotation returns a fixed in-code ViewerSetting, whose flag and layout ids match
 * the class annotation, for one recognized annotation type and null for any other. The injection
 * listener finds each sub-viewer's view by id inside the viewer's content view and assigns it.
 */
package com.ellaza.android.viewer.statusbar;

import android.view.View;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapStatusBarExpandViewerAspect {
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Receives the battery-change registration made in onExpandViewerCreated.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Public and non-final; aspectOf depends on it staying non-null after the static initializer.
	 */
	public static MapStatusBarExpandViewerAspect instance = null;
	/**
	 * Holds any failure from init so that aspectOf can attach it as the cause of
	 * NoAspectBoundException.
	 */
	private static Throwable initError;
	
	@After("initialization(com.ellaza.android.viewer.statusbar.MapStatusBarExpandViewer.new(..))")
    public void onExpandViewerCreated(JoinPoint jp) {
		MapStatusBarExpandViewer viewer = ((MapStatusBarExpandViewer) jp.getThis());
		// Each null sub-viewer field gets a fresh instance and fields already set are kept, so
		// this hook never replaces an existing sub-viewer.
		if (viewer.timeViewer == null) {
			viewer.timeViewer = new MapStatusTimeViewer();
		}
		if (viewer.batteryViewer == null) {
			viewer.batteryViewer = new MapStatusBatteryViewer();
		}
		if (viewer.weatherViewer == null) {
			viewer.weatherViewer = new MapStatusWeatherViewer();
		}
		if (viewer.volumeViewer == null) {
			viewer.volumeViewer = new MapStatusBarVolumeItemViewer();
		}
		if (viewer.wifiViewer == null) {
			viewer.wifiViewer = new MapStatusBarWifiViewer();
		}
		if (viewer.gpsViewer == null) {
			viewer.gpsViewer = new MapStatusGpsViewer();
		}
		// Registers a receiver bound to this viewer together with a hand-built PageTrigger. The
		// trigger lists only the battery status change event, with receive flag 0 and no page
		// mappings, matching the @PageTrigger on refreshBattery, so that event is routed to
		// refreshBattery.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<MapStatusBarExpandViewer>((MapStatusBarExpandViewer) jp.getThis()) {
					@Override
					protected void doInvoke(MapStatusBarExpandViewer viewer) {
						viewer.refreshBattery();
					}
				},
				new PageTrigger() {
					@Override
					public Class<? extends Annotation> annotationType() {
						return PageTrigger.class;
					}
					
					@Override
					public int receiveFlag() {
						return 0;
					}
					
					@Override
					public int[] value() {
						return new int[] {
							R.id.event_system_battery_status_change,
						};
					}
					
					@Override
					public PageMapping[] page() {
						return new PageMapping[0];
					}
				});
	}
	
	static {
		// Init failures are caught so the class still loads; aspectOf reports them later.
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void init() {
		instance = new MapStatusBarExpandViewerAspect();
	}

	/**
	 * Aspect instance accessor.
	 *
	 * @return aspect instance
	 */
	public static MapStatusBarExpandViewerAspect aspectOf() {
		// Throws NoAspectBoundException, carrying initError as its cause, when init did not set
		// the instance.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.statusbar.MapStatusBarExpandViewerAspect",
				initError);
		}
		return instance;
	}

	/**
	 * {@link ViewerSetting} locator.
	 * 
	 * @param annotationType
	 *            annotation class.
	 * @return Default annotation configured in this aspect.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		// Compares the hash of the requested type's name against a fixed constant. On a match it
		// returns the shared viewerSetting cast to T; otherwise it returns null.
		if (annotationType.getName().hashCode() == -1698572814) {
			return (T) viewerSetting;
		} else {
			return null;
		}
	}

	/**
	 * Inject default {@link AnnotationReader} implementation to
	 * target object(MapStatusBarExpandViewer).
	 * 
	 * @return {@link AnnotationReader} implementation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarExpandViewer")
	AnnotationReader provideAnnotationSource(MapStatusBarExpandViewer viewer) {
		// Each call returns a new stateless reader. The viewer caches it, so one is made per
		// viewer.
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
	
	/**
	 * Inject {@link InjectViewListener} implementation to target object.
	 * 
	 * @return {@link InjectViewListener} implementation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarExpandViewer")
	InjectViewListener createInjectViewListener(final MapStatusBarExpandViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
			}
			
			@Override
			public void injectViewToSubViewer() {
				// For each non-null sub-viewer, in the order time, battery, weather, volume,
				// Wi-Fi, GPS, it looks up the view by that sub-viewer's layout id and passes it to
				// useByAssignment along with the expand viewer. Every lookup passes 0 as the
				// finder's second argument.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.timeViewer != null) {
					View v = finder.findViewById(R.id.id_status_expand_time, 0);
					viewer.timeViewer.useByAssignment(viewer, v);
				}
				if (viewer.batteryViewer != null) {
					View v = finder.findViewById(R.id.id_status_expand_battery, 0);
					viewer.batteryViewer.useByAssignment(viewer, v);
				}
				if (viewer.weatherViewer != null) {
					View v = finder.findViewById(R.id.id_status_expand_weather, 0);
					viewer.weatherViewer.useByAssignment(viewer, v);
				}
				if (viewer.volumeViewer != null) {
					View v = finder.findViewById(R.id.id_status_expand_volume, 0);
					viewer.volumeViewer.useByAssignment(viewer, v);
				}
				if (viewer.wifiViewer != null) {
					View v = finder.findViewById(R.id.id_status_expand_wifi, 0);
					viewer.wifiViewer.useByAssignment(viewer, v);
				}
				if (viewer.gpsViewer != null) {
					View v = finder.findViewById(R.id.id_status_expand_gps, 0);
					viewer.gpsViewer.useByAssignment(viewer, v);
				}
			}
		};
	}
	
	/**
	 * True once the static initializer has created the instance.
	 */
	public static boolean isBound() {
		return instance != null;
	}
	
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public int[] layoutIds() {
			return new int[] {
				0,
				cn.com.mirarex.android.navidog.R.layout.lay_map_status_expand_bar,
			};
		}
		
		@Override
		public int flag() {
			return 1;
		}
		
		@Override
		public int cacheData() {
			return 0;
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
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}
	};

}
