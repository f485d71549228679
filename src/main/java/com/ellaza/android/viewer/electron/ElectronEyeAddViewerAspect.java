/*
 * Attaches framework behaviour to ElectronEyeAddViewer through AspectJ, so the viewer class itself
 * holds none of this wiring. Two mixins let each viewer answer annotation queries from the static
 * viewerSetting and bind its widgets from its content view. After every constructor run, an advice
 * fills each still-null sub-viewer field and then subscribes the viewer to two map events. Map
 * icon viewers come from the shared BasicManager registry and are added there when missing, while
 * the title and dialog viewers are created fresh for each instance. Both injection methods search
 * the viewer's content view, so they depend on that view being in place.
 */
package com.ellaza.android.viewer.electron;

import android.view.View;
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
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class ElectronEyeAddViewerAspect {

	/**
	 * Registry keyed by viewer class; the init advice reads icon viewers from here and puts any it
	 * creates, so each icon class resolves to one shared object.
	 */
	private final static BasicManager basicManager = BasicManager.getInstance();
	
	/**
	 * Holds the event subscription made at the end of the init advice.
	 */
	private final static EventManager eventManager = EventManager.getInstance(); 
	
	private final static BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * Mixin factory that gives the viewer getAnnotation; the returned reader ignores the viewer
	 * argument, so every instance gets the same answer from the static lookup.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeAddViewer")
	AnnotationReader createAnnotationProvider(final ElectronEyeAddViewer viewer) {
		return new AnnotationReader() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
				return ElectronEyeAddViewerAspect.findAnnotation(annoClass);
			}
		};
	}
	
	/**
	 * Mixin factory for InjectViewListener; the anonymous listener captures this viewer and writes
	 * the found views directly into its fields.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeAddViewer")
	InjectViewListener createInjectViewListener(final ElectronEyeAddViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				// Every lookup searches under the viewer's current content view with 0 as second
				// argument, and each result is cast to the widget type of its field.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.titleText = (TextView)finder.findViewById(R.id.tv_poi_title, 0);
				viewer.distanceAddressText = (TextView)finder.findViewById(R.id.tv_poi_distance_address, 0);
				viewer.distanceText = (TextView)finder.findViewById(R.id.tv_poi_distance, 0);
				viewer.addressText = (TextView)finder.findViewById(R.id.tv_poi_address, 0);
				viewer.bottomContentView = finder.findViewById(R.id.electron_al_bottom_content, 0);
				viewer.bottomLayout = (RelativeLayout)finder.findViewById(R.id.rel_electron_al_bottom, 0);
				viewer.leftLayout = (RelativeLayout)finder.findViewById(R.id.electron_al_left, 0);
				viewer.bottomText = (TextView)finder.findViewById(R.id.lin_electron_al_bottom, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// A separate pass for sub-viewers: the title viewer receives this viewer and the
				// view found under electron_al_title instead of building its own, and it is
				// skipped when titleViewer is null.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.titleViewer != null) {
					View titleView = finder.findViewById(R.id.electron_al_title, 0);
					viewer.titleViewer.useByAssignment(viewer, titleView);
				}
			}
		};
	}

	/**
	 * Static setting served to annotation queries: it lists two layout resources, leaves layouts
	 * and layoutClasses empty, returns zero for flag and cacheData, and reports the local
	 * ViewerSettingType marker as its annotation type.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_electron_al,
					R.layout.lay_land_electron_al };
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSettingType.class;
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};

	/** Annotation type reported by the generated viewer setting. */
	public @interface ViewerSettingType {
	}

	/** Annotation type reported by the generated event trigger. */
	public @interface MonitorEventType {
	}

	// Only the viewer setting is served; other annotation types yield null.
	public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
		// Dispatches on the hash of the requested class's fully qualified name; a single fixed
		// value returns viewerSetting cast to T, and any other name falls to the default and
		// returns null.
		String annoTypeName = annoClass.getName();
		switch (annoTypeName.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			return null;
		}
	}

	/**
	 * Runs after each ElectronEyeAddViewer constructor completes, so values set by initializers or
	 * the constructor survive and only fields still null are filled.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.electron.ElectronEyeAddViewer.new(..))")
	public void onElectronEyeAddViewerInit(org.aspectj.lang.JoinPoint thisJoinPoint) {
		final ElectronEyeAddViewer viewer = (ElectronEyeAddViewer) thisJoinPoint.getThis();
		// Title and dialog viewers are built per instance and never placed in basicManager, unlike
		// the icon viewers below.
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer(); 
		}
		if (viewer.electronDialog == null) {
			viewer.electronDialog = new ElectronEyeEditViewer();
		}
		// Fetch-or-create pattern: the first viewer to reach here creates a
		// MapTrafficSwitchIconViewer and puts it in basicManager, and a second viewer then
		// receives that same object.
		if(viewer.topRightViewer == null) {
			MapTrafficSwitchIconViewer mapTrafficSwitchIconViewer = basicManager.getViewer(MapTrafficSwitchIconViewer.class);
			if (mapTrafficSwitchIconViewer == null) {
				mapTrafficSwitchIconViewer = new MapTrafficSwitchIconViewer();
				basicManager.putViewer(mapTrafficSwitchIconViewer);
			}
			viewer.topRightViewer = mapTrafficSwitchIconViewer; 
		}
		if(viewer.bottomRightViewer == null) {
			MapZoomIconViewer mapZoomIconViewer = basicManager.getViewer(MapZoomIconViewer.class);
			if (mapZoomIconViewer == null) {
				mapZoomIconViewer = new MapZoomIconViewer();
				basicManager.putViewer(mapZoomIconViewer);
			}
			viewer.bottomRightViewer = mapZoomIconViewer; 
		}
		// Field names do not follow the types here: locationViewer holds the plotting scale,
		// bottomLeftViewer the compass, compassViewer the speed icon and bottomViewer the location
		// icon.
		if(viewer.locationViewer == null) {
			MapPlottingScaleViewer mapPlottingScaleViewer = basicManager.getViewer(MapPlottingScaleViewer.class);
			if (mapPlottingScaleViewer == null) {
				mapPlottingScaleViewer = new MapPlottingScaleViewer();
				basicManager.putViewer(mapPlottingScaleViewer);
			}
			viewer.locationViewer = mapPlottingScaleViewer; 
			
		}
		if(viewer.bottomLeftViewer == null) {
			MapCompassIconViewer mapCompassIconViewer = basicManager.getViewer(MapCompassIconViewer.class);
			if (mapCompassIconViewer == null) {
				mapCompassIconViewer = new MapCompassIconViewer();
				basicManager.putViewer(mapCompassIconViewer);
			}
			viewer.bottomLeftViewer = mapCompassIconViewer; 
		}
		if(viewer.compassViewer == null) {
			MapSpeedIconViewer mapSpeedIconViewer = basicManager.getViewer(MapSpeedIconViewer.class);
			if (mapSpeedIconViewer == null) {
				mapSpeedIconViewer = new MapSpeedIconViewer();
				basicManager.putViewer(mapSpeedIconViewer);
			}
			viewer.compassViewer = mapSpeedIconViewer; 
		}

		if(viewer.bottomViewer == null) {
			MapLocationIconViewer mapLocationIconViewer = basicManager.getViewer(MapLocationIconViewer.class);
			if (mapLocationIconViewer == null) {
				mapLocationIconViewer = new MapLocationIconViewer();
				basicManager.putViewer(mapLocationIconViewer);
			}
			viewer.bottomViewer = mapLocationIconViewer; 
		}
		
		// Trigger naming the two event ids to monitor; it reports the local MonitorEventType
		// marker, with no page mappings and a receiveFlag of zero.
		final PageTrigger pageTrigger = new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return MonitorEventType.class;
			}
			@Override
			public int[] value() {
				return new int[] { R.id.event_map_choice_success, R.id.event_map_man_move_change };
			}
			@Override
			public PageMapping[] page() {
				return new PageMapping[] {};
			}
			@Override
			public int receiveFlag() {
				return 0;
			}
		};
		// The receiver is bound to this viewer, and doInvoke calls onMapChoiceEvent with no
		// argument for either listed event, so that method cannot tell from its inputs which one
		// fired.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<ElectronEyeAddViewer>((ElectronEyeAddViewer) thisJoinPoint.getThis()) {
					@Override
					protected void doInvoke(ElectronEyeAddViewer viewer) {
						viewer.onMapChoiceEvent();
					}
				}, pageTrigger);
	}

	/**
	 * Keeps whatever createInstance threw so getInstance can attach it as the cause.
	 */
	private static Throwable initError;
	public static ElectronEyeAddViewerAspect instance = null;
	static {
		// The singleton is built once when the class loads; catching Throwable keeps a failure
		// from aborting class initialization and leaves instance null.
		try {
			createInstance();
		} catch (Throwable th) {
			initError = th;
		}
	}

	private static void createInstance() {
		instance = new ElectronEyeAddViewerAspect();
	}

	public static ElectronEyeAddViewerAspect getInstance() {
		// instance is null only when construction failed in the static block, and the stored error
		// travels with the exception.
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.electron.ElectronEyeAddViewerAspect",
					initError);
		}
		return instance;
	}

	/**
	 * Lets callers test for the singleton without risking NoAspectBoundException.
	 */
	public static boolean isInstanceBound() {
		return instance != null;
	}
}
