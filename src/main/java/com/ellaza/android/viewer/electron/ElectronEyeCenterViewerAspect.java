/*
 * Attaches framework behaviour to ElectronEyeCenterViewer through AspectJ, so the viewer class
 * itself holds none of this wiring. Its mixins answer annotation queries from a static setting
 * naming two layouts, and they bind widgets from the viewer's content view. After every
 * constructor run, an advice fills each still-null field with registry-backed icon and status bar
 * viewers plus a fresh title and dialog viewer, then subscribes the viewer to four event ids. All
 * four events reach onEventUpdate. The title that injectViewToSubViewer attaches is normally the
 * ElectronEyeTitleViewer created by that advice, since the advice runs at construction before any
 * view injection.
 */
package com.ellaza.android.viewer.electron;

import android.view.View;
import android.widget.LinearLayout;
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
import com.ellaza.android.viewer.mapicon.ElectronEyeViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapHomeIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class ElectronEyeCenterViewerAspect {

	/**
	 * Registry keyed by viewer class; icon and status bar viewers are read from here and any newly
	 * created one is put back, so every later viewer gets the same object.
	 */
	private final static BasicManager basicManager = BasicManager.getInstance();

	/**
	 * Receives the subscription registered at the end of the init advice.
	 */
	private final static EventManager eventManager = EventManager.getInstance();

	private final static BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * Mixin factory for getAnnotation; the reader ignores the viewer argument, so all instances
	 * share one answer from findAnnotation.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeCenterViewer")
	AnnotationReader createAnnotationProvider(final ElectronEyeCenterViewer viewer) {
		return new AnnotationReader() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
				return ElectronEyeCenterViewerAspect.findAnnotation(annoClass);
			}
		};
	}
	
	/**
	 * Mixin factory for InjectViewListener; the listener captures this viewer and assigns found
	 * views straight into its fields.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeCenterViewer")
	InjectViewListener createInjectViewListener(final ElectronEyeCenterViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				// Lookups run under the viewer's current content view with 0 as second argument;
				// electronSideLayout and electronMiddleText are cast to their widget types, while
				// the others stay plain View.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.electronLeftExit = finder.findViewById(R.id.rl_electron_left_exit, 0);
				viewer.electronRightSetting = finder.findViewById(R.id.rl_electron_right_setting, 0);
				viewer.electronSideLayout = (LinearLayout)finder.findViewById(R.id.ll_electron_left, 0);
				viewer.electronMiddleText = (TextView)finder.findViewById(R.id.electron_middle_text, 0);
				viewer.menu = finder.findViewById(R.id.electron_center_bottom, 0);
				viewer.electronSpeed = finder.findViewById(R.id.electron_middle, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// Separate sub-viewer pass: electronTitle receives this viewer and the view found
				// under electron_title, and nothing happens when the field is null.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.electronTitle != null) {
					View titleView = finder.findViewById(R.id.electron_title, 0);
					viewer.electronTitle.useByAssignment(viewer, titleView);
				}
			}
		};
	}

	/**
	 * Static setting served to annotation queries: two layout resources, empty layouts and
	 * layoutClasses, zero flag and cacheData, and the local ViewerSettingType marker as annotation
	 * type.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_electron_center_new,
					R.layout.lay_land_electron_center_new };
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
		// Switches on the hash of the requested class's fully qualified name; one fixed value
		// yields viewerSetting cast to T, and every other name returns null.
		String annoTypeName = annoClass.getName();
		switch (annoTypeName.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			return null;
		}
	}

	/**
	 * Advice after each constructor completes, so fields already set by initializers or the
	 * constructor are left as they are and only nulls are filled.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.electron.ElectronEyeCenterViewer.new(..))")
	public void onElectronEyeCenterViewerInit(org.aspectj.lang.JoinPoint thisJoinPoint) {
		final ElectronEyeCenterViewer viewer = (ElectronEyeCenterViewer) thisJoinPoint
				.getThis();
		
		// Settings and exit icons follow the same fetch-or-create rule: the first viewer registers
		// a new instance and later viewers receive that one.
		if (viewer.settingViewer == null) {
			MapNavigateSettingIconViewer mapNavigateSettingIconViewer = basicManager
					.getViewer(MapNavigateSettingIconViewer.class);
			if (mapNavigateSettingIconViewer == null) {
				mapNavigateSettingIconViewer = new MapNavigateSettingIconViewer();
				basicManager.putViewer(mapNavigateSettingIconViewer);
			}
			viewer.settingViewer = mapNavigateSettingIconViewer;
		}
		if (viewer.exitViewer == null) {
			MapNavigateExitIconViewer navigateExitIconViewer = basicManager
					.getViewer(MapNavigateExitIconViewer.class);
			if (navigateExitIconViewer == null) {
				navigateExitIconViewer = new MapNavigateExitIconViewer();
				basicManager.putViewer(navigateExitIconViewer);
			}
			viewer.exitViewer = navigateExitIconViewer;
		}
		// Title and dialog viewers are made per instance and never registered, so two center
		// viewers never share them.
		if (viewer.electronTitle == null) {
			viewer.electronTitle = new ElectronEyeTitleViewer(); 
		}
		if (viewer.electronDialog == null) {
			viewer.electronDialog = new ElectronEyeSettingViewer();
		}
		// Each icon viewer is taken from the registry when present. A missing one is created and
		// registered, so later viewers share that same instance. Field names do not follow the
		// types: traffic gets the electron eye viewer, scaleView the zoom viewer and bottomViewer
		// the plotting scale.
		if(viewer.iconAddViewerCenterTop == null) {
			MapTrafficSwitchIconViewer mapTrafficSwitchIconViewer = basicManager.getViewer(MapTrafficSwitchIconViewer.class);
			if (mapTrafficSwitchIconViewer == null) {
				mapTrafficSwitchIconViewer = new MapTrafficSwitchIconViewer();
				basicManager.putViewer(mapTrafficSwitchIconViewer);
			}
			viewer.iconAddViewerCenterTop = mapTrafficSwitchIconViewer; 
		}
		if(viewer.traffic == null) {
			ElectronEyeViewer electronEyeViewer = basicManager.getViewer(ElectronEyeViewer.class);
			if (electronEyeViewer == null) {
				electronEyeViewer = new ElectronEyeViewer();
				basicManager.putViewer(electronEyeViewer);
			}
			viewer.traffic = electronEyeViewer; 
		}
		
		if(viewer.scaleView == null) {
			MapZoomIconViewer mapZoomIconViewer = basicManager
					.getViewer(MapZoomIconViewer.class);
			if (mapZoomIconViewer == null) {
				mapZoomIconViewer = new MapZoomIconViewer();
				basicManager.putViewer(mapZoomIconViewer);
			}
			viewer.scaleView = mapZoomIconViewer;
		}
		// The first viewer through here registers a new MapPlottingScaleViewer, and a later
		// ElectronEyeAddViewer whose locationViewer is null then receives that same instance from
		// basicManager.
		if(viewer.bottomViewer == null) {
			MapPlottingScaleViewer mapPlottingScaleViewer = basicManager
					.getViewer(MapPlottingScaleViewer.class);
			if (mapPlottingScaleViewer == null) {
				mapPlottingScaleViewer = new MapPlottingScaleViewer();
				basicManager.putViewer(mapPlottingScaleViewer);
			}
			viewer.bottomViewer = mapPlottingScaleViewer;
		}

		if(viewer.compassViewer == null) {
			MapCompassIconViewer mapCompassIconViewer = basicManager.getViewer(MapCompassIconViewer.class);
			if (mapCompassIconViewer == null) {
				mapCompassIconViewer = new MapCompassIconViewer();
				basicManager.putViewer(mapCompassIconViewer);
			}
			viewer.compassViewer = mapCompassIconViewer; 
		}
		if(viewer.mapSpeedIconViewer == null) {
			MapSpeedIconViewer mapSpeedIconViewer = basicManager.getViewer(MapSpeedIconViewer.class);
			if (mapSpeedIconViewer == null) {
				mapSpeedIconViewer = new MapSpeedIconViewer();
				basicManager.putViewer(mapSpeedIconViewer);
			}
			viewer.mapSpeedIconViewer = mapSpeedIconViewer; 
		}

		// The status bar and home icon viewers also come from the registry, so any other viewer
		// that registers one first supplies the object used here.
		if(viewer.mapStatusBarViewer == null) {
			MapStatusBarViewer mapStatusBarViewer = basicManager.getViewer(MapStatusBarViewer.class);
			if (mapStatusBarViewer == null) {
				mapStatusBarViewer = new MapStatusBarViewer();
				basicManager.putViewer(mapStatusBarViewer);
			}
			viewer.mapStatusBarViewer = mapStatusBarViewer; 
		}
		if(viewer.mapHomeIconViewer == null) {
			MapHomeIconViewer mapHomeIconViewer = basicManager.getViewer(MapHomeIconViewer.class);
			if (mapHomeIconViewer == null) {
				mapHomeIconViewer = new MapHomeIconViewer();
				basicManager.putViewer(mapHomeIconViewer);
			}
			viewer.mapHomeIconViewer = mapHomeIconViewer; 
		}

		// Trigger listing the four event ids to watch; it reports the local MonitorEventType
		// marker, with no page mappings and a receiveFlag of zero.
		final PageTrigger pageTrigger = new PageTrigger() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return MonitorEventType.class;
			}
			@Override
			public int[] value() {
				return new int[] { 
						R.id.event_electron_unTrack_change,
						R.id.event_electron_track_change,
						R.id.event_electron_eye_info_update,
						R.id.event_navi_data_change
						};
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
		// Receiver bound to this viewer; for any of the four events doInvoke calls onEventUpdate
		// with no argument, so that method must work out itself what changed.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<ElectronEyeCenterViewer>((ElectronEyeCenterViewer) thisJoinPoint.getThis()) {
					@Override
					protected void doInvoke(ElectronEyeCenterViewer viewer) {
						viewer.onEventUpdate();
					}
				}, pageTrigger);
	}

	/**
	 * Keeps the Throwable from createInstance so getInstance can report it as the cause.
	 */
	private static Throwable initError;
	public static ElectronEyeCenterViewerAspect instance = null;
	static {
		// Builds the singleton once on class load; a failure is caught instead of breaking class
		// initialization, leaving instance null.
		try {
			createInstance();
		} catch (Throwable th) {
			initError = th;
		}
	}

	private static void createInstance() {
		instance = new ElectronEyeCenterViewerAspect();
	}

	public static ElectronEyeCenterViewerAspect getInstance() {
		// instance is null only after a failed static construction, and the exception carries the
		// saved error.
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.electron.ElectronEyeCenterViewerAspect",
					initError);
		}
		return instance;
	}

	/**
	 * Lets callers check binding without triggering NoAspectBoundException.
	 */
	public static boolean isInstanceBound() {
		return instance != null;
	}
}
