/*
 * Gives MapTrafficSwitchIconViewer its viewer setting and registers its two event listeners. A
 * mixed-in AnnotationReader answers lookups from one static ViewerSetting. That setting has cached
 * portrait and landscape layouts and sets flag to 1. The single aspect instance is created in the
 * static initializer, and requireInstance returns it or throws NoAspectBoundException with the
 * creation error. registerEventListeners stores two receivers with the event manager: one calls
 * loadTrafficState on the walk-change event, and the other calls onTmcStatusChanged on the TMC
 * status event. Neither receiver overrides isReady.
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapTrafficSwitchIconViewerAspect {
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Shared by every MapTrafficSwitchIconViewer. Its layout id and layout class arrays are empty,
	 * so views come only from the two Layout entries.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return TrafficSwitchViewerSetting.class;
		}
		public Layout[] layouts() {
			return new Layout[] {
				new Layout() {
					public Class<? extends Annotation> annotationType() {
						return TrafficPortraitLayoutSetting.class;
					}
					public boolean cacheLayout() {
						return true;
					}
					// The portrait entry uses "layout_self" and a FadeAnimationView content class,
					// and its layout is cached.
					public String useView() {
						return "layout_self";
					}
					public String name() {
						return "layout_portrait";
					}
					public int layoutId() {
						return 0;
					}
					public Class<? extends View> contentViewClass() {
						return FadeAnimationView.class;
					}
				},
				new Layout() {
					public Class<? extends Annotation> annotationType() {
						return TrafficLandscapeLayoutSetting.class;
					}
					public boolean cacheLayout() {
						return true;
					}
					// The landscape entry names "layout_portrait", the portrait entry's name, as
					// its view source.
					public String useView() {
						return "layout_portrait";
					}
					public String name() {
						return "layout_landscape";
					}
					public int layoutId() {
						return 0;
					}
					public Class<? extends View> contentViewClass() {
						// The landscape content class is a ViewStub, not a FadeAnimationView.
						return ViewStub.class;
					}
				},
			};
		}
		public int[] layoutIds() {
			return new int[0];
		}
		public Class[] layoutClasses() {
			return new Class[0];
		}
		public int flag() {
			return 1;
		}
		public int cacheData() {
			return 0;
		}
	};
	
	/**
	 * Mixes an AnnotationReader into MapTrafficSwitchIconViewer. The viewer gets it through
	 * createAnnotationHolder on its first getAnnotation call.
	 */
	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer")
	AnnotationReader createAnnotationHolder(MapTrafficSwitchIconViewer target) {
		return new AnnotationReader() {
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return MapTrafficSwitchIconViewerAspect.findAnnotation(type);
			}
		};
	}
	
	/**
	 * The requested type's name hash is compared with one fixed value. A match returns
	 * viewerSetting, and every other type gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		switch (type.getName().hashCode()) {
		case -1698572814: return (T) viewerSetting;
		}
		return null;
	}
	
	public static MapTrafficSwitchIconViewerAspect instance = null;
	/**
	 * Holds the Throwable from createInstance for requireInstance to report.
	 */
	private static Throwable initError;
	
	private static void createInstance() {
		instance = new MapTrafficSwitchIconViewerAspect();
	}
	
	/**
	 * Called from the viewer's constructor and its getAnnotation. It throws if the static
	 * initializer could not create the instance.
	 */
	public static MapTrafficSwitchIconViewerAspect requireInstance() {
		if (instance != null) {
			return instance;
		}
		throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewerAspect", initError);
	}
	
	public static boolean isInstanceCreated() {
		return instance != null;
	}
	
	static {
		// Catching Throwable lets class initialization finish; instance then stays null and
		// requireInstance throws.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
		
	}
	
	/**
	 * Runs after the constructor body. The viewer's constructor also calls this method directly
	 * from its finally block, passing its initialization join point.
	 */
	@After("initialization(com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer.new(..))")
	public void registerEventListeners(JoinPoint joinPointContext) {
		MapTrafficSwitchIconViewer target = (MapTrafficSwitchIconViewer) joinPointContext.getThis();
		// The first receiver wraps the newly built viewer and reloads the saved traffic state when
		// the walk-change event fires.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MapTrafficSwitchIconViewer>((MapTrafficSwitchIconViewer) joinPointContext.getThis()) {
			@Override
			protected void doInvoke(MapTrafficSwitchIconViewer viewerInstance) {
				viewerInstance.loadTrafficState();
			}
		}, new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return TrafficWalkChangeEventSetting.class;
			}
			public int[] value() {
				// One event id triggers this receiver. There are no page mappings, and receiveFlag
				// is 0, where the change-road aspect uses 1.
				return new int[] {
					R.id.event_navi_walk_change,
				};
			}
			public PageMapping[] page() {
				return new PageMapping[0];
			}
			public int receiveFlag() {
				return 0;
			}
		});
		// The second receiver, also bound to the new viewer, brings the button into line with the
		// map's TMC flag when the status-change event fires.
		eventManager.storeMonitorEvent(new ViewerEventReceiver<MapTrafficSwitchIconViewer>((MapTrafficSwitchIconViewer) joinPointContext.getThis()) {
			@Override
			protected void doInvoke(MapTrafficSwitchIconViewer viewerInstance) {
				viewerInstance.onTmcStatusChanged();
			}
		}, new PageTrigger() {
			public Class<? extends Annotation> annotationType() {
				return TrafficTmcEventSetting.class;
			}
			public int[] value() {
				// The TMC status id, like the walk-change id, matches the id in the @PageTrigger
				// annotation on the viewer's own handler method.
				return new int[] {
					R.id.asr_tmc_status_changed,
				};
			}
			public PageMapping[] page() {
				return new PageMapping[0];
			}
			public int receiveFlag() {
				return 0;
			}
		});
	}

	// Marker types returned from annotationType().
	@interface TrafficSwitchViewerSetting {
	}
	@interface TrafficPortraitLayoutSetting {
	}
	@interface TrafficLandscapeLayoutSetting {
	}
	@interface TrafficWalkChangeEventSetting {
	}
	@interface TrafficTmcEventSetting {
	}
}
