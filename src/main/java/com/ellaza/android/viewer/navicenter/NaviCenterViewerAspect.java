/*
 * Supplies NaviCenterViewer, through AspectJ weaving, with its layout setting, its view binding
 * and its set of sub-viewers. A static block creates the one aspect instance that aspectOf
 * returns. The two DeclareMixin methods give each viewer an AnnotationReader, which serves the
 * shared naviCenterSetting with its three layout ids, and an InjectViewListener, which binds views
 * found in the viewer's content view to the viewer's fields and sub-viewers. After-initialization
 * advice fills every sub-viewer field that is still null, reusing map icon viewers registered in
 * BasicManager and creating the rest, then registers two EventManager receivers that call back
 * into the viewer. Since the sub-viewers come from that advice, injectViewToSubViewer can rely on
 * them being set only once construction has finished.
 */
package com.ellaza.android.viewer.navicenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.ArLaneLineViewer;
import com.ellaza.android.viewer.SpeedAdjustViewer;
import com.ellaza.android.viewer.groupnavi.ButtonViewer;
import com.ellaza.android.viewer.groupnavi.MapGroupUserFullViewIconViewer;
import com.ellaza.android.viewer.groupnavi.RecordActionViewer;
import com.ellaza.android.viewer.mapicon.BottomElectronEyeIconViewer;
import com.ellaza.android.viewer.mapicon.GroupMessageIconViewer;
import com.ellaza.android.viewer.mapicon.MapArNaviIconViewer;
import com.ellaza.android.viewer.mapicon.MapChangeRoadViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapHomeIconViewer;
import com.ellaza.android.viewer.mapicon.MapTopElectronEyeViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer;
import com.ellaza.android.viewer.mapicon.MapReal3DExitIconViewer;
import com.ellaza.android.viewer.mapicon.VoiceSwitchViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer;
import com.ellaza.android.viewer.mapicon.MapOverViewIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrashIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.mapicon.MapLastMileIconViewer;
import com.ellaza.android.viewer.map.SmallMapViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.NaviTitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

/**
 * Bound as a singleton aspect: the static block below builds the single instance and aspectOf
 * hands it to woven code.
 */
@org.aspectj.lang.annotation.Aspect
public class NaviCenterViewerAspect {
	/**
	 * Keeps whatever the constructor threw during class initialization, so aspectOf can attach it
	 * as the cause of NoAspectBoundException; it stays null when construction succeeded.
	 */
	private static Throwable ajc$initFailureCause;
	
	/**
	 * Stays null only when the constructor threw in the static block; aspectOf and hasInstance
	 * both test this field.
	 */
	public static NaviCenterViewerAspect instance = null;
	
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	static {
		// Catching Throwable keeps a failed construction from failing class loading; the failure
		// is recorded instead and reported on the first aspectOf call.
		try {
			instance = new NaviCenterViewerAspect();
		} catch (Throwable cause) {
			ajc$initFailureCause = cause;
		}
	}

	/**
	 * Returns the shared instance, or throws NoAspectBoundException carrying the recorded cause
	 * when construction failed, so callers never receive null from here.
	 */
	public static NaviCenterViewerAspect aspectOf() {
		if (null == instance) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.navi.NaviCenterViewerAspect",
					ajc$initFailureCause);
		} else {
			return instance;
		}
	}
	
	/**
	 * A hand-built ViewerSetting shared by every viewer: it reports NaviCenterSetting as its type,
	 * offers no Layout annotations or layout classes, gives three layout resource ids and returns
	 * 0 for flag and cacheData.
	 */
	public static final ViewerSetting naviCenterSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			// Reporting NaviCenterSetting makes this object pass as an instance of that annotation
			// type, even though NaviCenterSetting declares no members of its own.
			return NaviCenterSetting.class;
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}
		
		@Override
		public int[] layoutIds() {
			// A new array is built on every call, so a caller that changes the returned ids does
			// not affect later calls or other viewers.
			return new int[]{ R.layout.lay_navi_center, R.layout.lay_land_navi_center, R.layout.lay_square_navi_center };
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
	 * The match is made on the class name's hash rather than by comparing Class objects; any other
	 * class yields null, and a null clazz throws NullPointerException at getName. The unchecked
	 * cast means a caller asking for a type that naviCenterSetting does not implement gets a
	 * ClassCastException at its own assignment, not here.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		// Only the annotation type whose name hashes to this value is served
		if (clazz.getName().hashCode() != -1698572814) {
			return null;
		}
		return (T) naviCenterSetting;
	}

	/**
	 * Lets callers test for the singleton without triggering the exception that aspectOf throws
	 * when construction failed.
	 */
	public static boolean hasInstance() {
		return null != instance;
	}

	/**
	 * Each woven viewer gets an AnnotationReader whose lookups all go to the static
	 * findAnnotation, so the viewer argument is unused and every instance sees the same
	 * naviCenterSetting.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.navi.NaviCenterViewer")
	AnnotationReader createAnnotationProvider(final NaviCenterViewer viewer){
		return new AnnotationReader() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return NaviCenterViewerAspect.findAnnotation(clazz);
			}
		};
	}
	
	/**
	 * Each woven viewer gets an InjectViewListener: injectView fills the viewer's own view fields,
	 * and injectViewToSubViewer hands views to its sub-viewers, both resolved from the viewer's
	 * content view.
	 */
	@org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.navi.NaviCenterViewer")
	InjectViewListener createInjectViewListener(final NaviCenterViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				// The ViewFinder is built on each call, so lookups use the content view current at
				// call time rather than one captured earlier.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// The casts assume the layout declares these ids with matching view types; if it
				// does not, a ClassCastException is thrown here and the fields after it stay
				// unassigned.
				viewer.navigateRoot = (ConstraintLayout) finder.findViewById(R.id.id_navigate_root, 0);
				viewer.continueView = finder.findViewById(R.id.navi_land_continue, 0);
				viewer.currentRoadText = (TextView) finder.findViewById(R.id.id_navigate_current_road, 0);
				viewer.titleContainer = (ViewGroup) finder.findViewById(R.id.id_navigate_center_title_container, 0);
				viewer.leftPanelContainer = (ViewGroup) finder.findViewById(R.id.id_navigate_left_panel_container, 0);
				viewer.real3dThroughView = finder.findViewById(R.id.id_navigate_real3d_show_through_view, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Null checks skip sub-viewers that are unset. After binViewers has run, all eight
				// fields tested here are non-null unless reset later. Sub-viewers that binViewers
				// creates but that are not listed here receive no view from this method.
				if (viewer.bottomPanel !=null) {
					View view = finder.findViewById(R.id.id_navigate_bottom, 0);
					// useByAssignment gets both the parent viewer and the view found under the
					// sub-viewer's id, so the sub-viewer works inside the parent's layout rather
					// than inflating its own.
					viewer.bottomPanel.useByAssignment(viewer, view);
				}
				if (viewer.emulatorViewer != null){
					View view = finder.findViewById(R.id.car_emulator_viewer, 0);
					viewer.emulatorViewer.useByAssignment(viewer, view);
				}
				if (viewer.roadLineViewer != null){
					View view = finder.findViewById(R.id.id_navigate_road_line, 0);
					viewer.roadLineViewer.useByAssignment(viewer, view);
				}
				if (viewer.expandViewer !=null){
					View view = finder.findViewById(R.id.id_navigate_expand, 0);
					viewer.expandViewer.useByAssignment(viewer, view);
				}
				if (viewer.groupRecordViewer !=null){
					View view = finder.findViewById(R.id.navi_center_record, 0);
					viewer.groupRecordViewer.useByAssignment(viewer, view);
				}
				if (viewer.smallMapViewer!=null){
					View view = finder.findViewById(R.id.id_small_map, 0);
					viewer.smallMapViewer.useByAssignment(viewer, view);
				}
				if (viewer.titleViewer!=null){
					View view = finder.findViewById(R.id.id_navigate_center_title, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
				if (viewer.explorerViewer!=null){
					View view = finder.findViewById(R.id.switch_route_info_panel, 0);
					viewer.explorerViewer.useByAssignment(viewer, view);
				}
			}
		};
	}

	// Creates the missing sub viewers of a new navigation center viewer and registers its event receivers
	@org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.navi.NaviCenterViewer.new(..))")
	public void binViewers(org.aspectj.lang.JoinPoint joinPointContext){
		// Shared sub-viewers are looked up in BasicManager by class and registered there when
		// first created, so a second NaviCenterViewer reuses the same icon viewer instances. Other
		// sub-viewers, such as the bottom panel, emulator, TMC line and expand viewers, are new
		// for each NaviCenterViewer.
		BasicManager basicManager = BasicManager.getInstance();
		NaviCenterViewer viewer = (NaviCenterViewer) joinPointContext.getThis();
		// Every field is filled only while it is still null, so any value set by the constructor
		// is kept.
		if (viewer.bottomPanel == null) {
			viewer.bottomPanel = new NavigateBottomViewer();
		}
		if (viewer.emulatorViewer == null) {
			viewer.emulatorViewer = new SpeedAdjustViewer();
		}
		if (viewer.roadLineViewer == null) {
			viewer.roadLineViewer = new MapTmcViewer();
		}
		if (viewer.expandViewer == null){
			viewer.expandViewer = new ExpandViewer();
		}
		if (viewer.naviSettingViewer == null) {
			viewer.naviSettingViewer = new NaviSettingViewer();
		}
		if (viewer.highwayGuideViewerPlaceholder == null) {
			viewer.highwayGuideViewerPlaceholder = new WalkNaviSettingViewer();
		}
		if (viewer.groupRecordViewer == null) {
			viewer.groupRecordViewer = new RecordActionViewer();
		}
		if (viewer.groupRoadViewer == null) {
			// Get-or-create step: when getViewer returns null, a new viewer is built and put into
			// BasicManager before it is assigned. Example: the first NaviCenterViewer creates and
			// registers a GroupMessageIconViewer, and a second one finds and shares that same
			// object.
			GroupMessageIconViewer groupMessageIconViewer = basicManager.getViewer(GroupMessageIconViewer.class);
			if (groupMessageIconViewer == null){
				groupMessageIconViewer = new GroupMessageIconViewer();
				basicManager.putViewer(groupMessageIconViewer);
			}
			viewer.groupRoadViewer = groupMessageIconViewer;
		}
		if (viewer.trackPanelViewer == null){
			VoiceSwitchViewer voiceSwitchViewer = basicManager.getViewer(VoiceSwitchViewer.class);
			if (voiceSwitchViewer == null){
				voiceSwitchViewer = new VoiceSwitchViewer();
				basicManager.putViewer(voiceSwitchViewer);
			}
			viewer.trackPanelViewer = voiceSwitchViewer;
		}
		if (viewer.groupCarViewer == null){
			ButtonViewer buttonViewer = basicManager.getViewer(ButtonViewer.class);
			if (buttonViewer == null){
				buttonViewer = new ButtonViewer();
				basicManager.putViewer(buttonViewer);
			}
			viewer.groupCarViewer = buttonViewer;
		}
		if (viewer.groupUserViewer == null){
			MapGroupUserFullViewIconViewer groupUserFullViewIconViewer = basicManager.getViewer(MapGroupUserFullViewIconViewer.class);
			if (groupUserFullViewIconViewer == null){
				groupUserFullViewIconViewer = new MapGroupUserFullViewIconViewer();
				basicManager.putViewer(groupUserFullViewIconViewer);
			}
			viewer.groupUserViewer = groupUserFullViewIconViewer;
		}
		if (viewer.pageBackHandler == null){
			AnnotationPanelViewer annotationPanelViewer = basicManager.getViewer(AnnotationPanelViewer.class);
			if (annotationPanelViewer == null){
				annotationPanelViewer = new AnnotationPanelViewer();
				basicManager.putViewer(annotationPanelViewer);
			}
			viewer.pageBackHandler = annotationPanelViewer;
		}
		// SmallMapViewer, NaviTitleViewer and HighWayGuideViewer are created fresh for each viewer
		// and never registered in BasicManager.
		if (viewer.smallMapViewer == null) {
			viewer.smallMapViewer = new SmallMapViewer();
		}
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new NaviTitleViewer();
		}
		if (viewer.highwayGuideViewer == null) {
			viewer.highwayGuideViewer = new HighWayGuideViewer();
		}
		if (viewer.naviInfoViewer == null) {
			MapTrafficSwitchIconViewer mapTrafficSwitchIconViewer = basicManager.getViewer(MapTrafficSwitchIconViewer.class);
			if (mapTrafficSwitchIconViewer == null){
				mapTrafficSwitchIconViewer = new MapTrafficSwitchIconViewer();
				basicManager.putViewer(mapTrafficSwitchIconViewer);
			}
			viewer.naviInfoViewer = mapTrafficSwitchIconViewer;
		}
		if (viewer.warningViewer == null) {
			MapLastMileIconViewer mapLastMileIconViewer = basicManager.getViewer(MapLastMileIconViewer.class);
			if (mapLastMileIconViewer == null){
				mapLastMileIconViewer = new MapLastMileIconViewer();
				basicManager.putViewer(mapLastMileIconViewer);
			}
			viewer.warningViewer = mapLastMileIconViewer;
		}
		if (viewer.naviOverlayViewer == null) {
			MapHomeIconViewer mapHomeIconViewer = basicManager.getViewer(MapHomeIconViewer.class);
			if (mapHomeIconViewer == null){
				mapHomeIconViewer = new MapHomeIconViewer();
				basicManager.putViewer(mapHomeIconViewer);
			}
			viewer.naviOverlayViewer = mapHomeIconViewer;
		}
		if (viewer.topBarViewer == null) {
			// Unlike most map icon viewers here, MapOverViewIconViewer is created per viewer and
			// not shared through BasicManager.
			viewer.topBarViewer = new MapOverViewIconViewer();
		}
		if (viewer.layerPanelViewer == null) {
			MapCompassIconViewer mapCompassIconViewer = basicManager.getViewer(MapCompassIconViewer.class);
			if (mapCompassIconViewer == null) {
				mapCompassIconViewer = new MapCompassIconViewer();
				basicManager.putViewer(mapCompassIconViewer);
			}
			viewer.layerPanelViewer = mapCompassIconViewer;
		}
		if (viewer.speedLimitViewer == null) {
			MapSpeedIconViewer mapSpeedIconViewer = basicManager.getViewer(MapSpeedIconViewer.class);
			if (mapSpeedIconViewer == null) {
				mapSpeedIconViewer = new MapSpeedIconViewer();
				basicManager.putViewer(mapSpeedIconViewer);
			}
			viewer.speedLimitViewer = mapSpeedIconViewer;
		}
		if (viewer.trafficInfoViewer == null){
			MapNavigateSettingIconViewer mapNavigateSettingIconViewer = basicManager.getViewer(MapNavigateSettingIconViewer.class);
			if (mapNavigateSettingIconViewer == null){
				mapNavigateSettingIconViewer = new MapNavigateSettingIconViewer();
				basicManager.putViewer(mapNavigateSettingIconViewer);
			}
			viewer.trafficInfoViewer = mapNavigateSettingIconViewer;
		}
		if (viewer.emulatorBarViewer == null){
			MapNavigateExitIconViewer mapNavigateExitIconViewer = basicManager.getViewer(MapNavigateExitIconViewer.class);
			if (mapNavigateExitIconViewer == null){
				mapNavigateExitIconViewer = new MapNavigateExitIconViewer();
				basicManager.putViewer(mapNavigateExitIconViewer);
			}
			viewer.emulatorBarViewer = mapNavigateExitIconViewer;
		}
		if (viewer.arLaneViewer == null){
			viewer.arLaneViewer = new ArLaneLineViewer();
		}
		if (viewer.zoomControlViewer == null) {
			MapZoomIconViewer mapZoomIconViewer = basicManager.getViewer(MapZoomIconViewer.class);
			if (mapZoomIconViewer == null) {
				mapZoomIconViewer = new MapZoomIconViewer();
				basicManager.putViewer(mapZoomIconViewer);
			}
			viewer.zoomControlViewer = mapZoomIconViewer;
		}
		if (viewer.exitButtonViewer == null) {
			MapPlottingScaleViewer mapPlottingScaleViewer = basicManager.getViewer(MapPlottingScaleViewer.class);
			if (mapPlottingScaleViewer == null) {
				mapPlottingScaleViewer = new MapPlottingScaleViewer();
				basicManager.putViewer(mapPlottingScaleViewer);
			}
			viewer.exitButtonViewer = mapPlottingScaleViewer;
		}
		if (viewer.routeSummaryViewer == null) {
			// MapChangeRoadViewer is likewise created per viewer without registration, so each
			// NaviCenterViewer holds its own.
			viewer.routeSummaryViewer = new MapChangeRoadViewer();
		}
		if (viewer.statusBarViewer == null) {
			MapStatusBarViewer mapStatusBarViewer = basicManager.getViewer(MapStatusBarViewer.class);
			if (mapStatusBarViewer == null) {
				mapStatusBarViewer = new MapStatusBarViewer();
				basicManager.putViewer(mapStatusBarViewer);
			}
			viewer.statusBarViewer = mapStatusBarViewer;
		}
		if (viewer.searchResultViewer == null) {
			MapTrashIconViewer mapTrashIconViewer = basicManager.getViewer(MapTrashIconViewer.class);
			if (mapTrashIconViewer == null) {
				mapTrashIconViewer = new MapTrashIconViewer();
				basicManager.putViewer(mapTrashIconViewer);
			}
			viewer.searchResultViewer = mapTrashIconViewer;
		}
		if (viewer.speedAdjustViewer == null) {
			MapTopElectronEyeViewer mapTopElectronEyeViewer = basicManager.getViewer(MapTopElectronEyeViewer.class);
			if (mapTopElectronEyeViewer == null) {
				mapTopElectronEyeViewer = new MapTopElectronEyeViewer();
				basicManager.putViewer(mapTopElectronEyeViewer);
			}
			viewer.speedAdjustViewer = mapTopElectronEyeViewer;
		}
		if (viewer.trafficPanelViewer == null){
			BottomElectronEyeIconViewer bottomElectronEyeIconViewer = basicManager.getViewer(BottomElectronEyeIconViewer.class);
			if (bottomElectronEyeIconViewer == null){
				bottomElectronEyeIconViewer = new BottomElectronEyeIconViewer();
				basicManager.putViewer(bottomElectronEyeIconViewer);
			}
			viewer.trafficPanelViewer = bottomElectronEyeIconViewer;
		}
		if (viewer.arViewer == null){
			MapArNaviIconViewer mapArNaviIconViewer = basicManager.getViewer(MapArNaviIconViewer.class);
			if (mapArNaviIconViewer == null){
				mapArNaviIconViewer = new MapArNaviIconViewer();
				basicManager.putViewer(mapArNaviIconViewer);
			}
			viewer.arViewer = mapArNaviIconViewer;
		}
		if (viewer.naviMapIconViewer == null){
			MapReal3DExitIconViewer naviMapIconViewer = basicManager.getViewer(MapReal3DExitIconViewer.class);
			if (naviMapIconViewer == null){
				naviMapIconViewer = new MapReal3DExitIconViewer();
				basicManager.putViewer(naviMapIconViewer);
			}
			viewer.naviMapIconViewer = naviMapIconViewer;
		}
		if (viewer.explorerViewer == null){
			viewer.explorerViewer = new NaviSwitchRoutePanel();
		}
		// Registers a receiver holding this viewer that calls onNaviStateChanged for each event id
		// in the trigger below. One registration is made per construction, so two viewers produce
		// two receivers.
		EventManager.getInstance().storeMonitorEvent(new ViewerEventReceiver<NaviCenterViewer>(viewer) {
			@Override
			protected void doInvoke(NaviCenterViewer viewer) {
				viewer.onNaviStateChanged();
			}
		},new PageTrigger() {
			@Override
			public int[] value() {
				// All ten event ids lead to the same onNaviStateChanged call; handling one more
				// event this way needs only a new id in this array.
				return new int[]{R.id.event_navi_track_change, R.id.event_navi_data_change, R.id.event_navi_reroute_success, R.id.simulate_navi_data_change,
				R.id.event_map_annotation_panel_operation, R.id.event_navi_navigating_change, R.id.event_group_new_voice_data, R.id.event_electron_track_change,
				R.id.event_navi_real3d_update, R.id.event_navi_explorer_change_rode};
			}
			
			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}
			
			@Override
			public Class<? extends Annotation> annotationType() {
				// The marker type tells this ten-event trigger apart from the along-search trigger
				// registered next.
				return NaviEventsAnnotation.class;
			}
			
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
		// A second, separate registration routes only the along-search POI event to
		// onAlongSearchPoiReceived, so that event does not trigger onNaviStateChanged.
		EventManager.getInstance().storeMonitorEvent(new ViewerEventReceiver<NaviCenterViewer>(viewer) {
			@Override
			protected void doInvoke(NaviCenterViewer viewer) {
				viewer.onAlongSearchPoiReceived();
			}
		},new PageTrigger() {
			@Override
			public int[] value() {
				return new int[]{R.id.event_receive_along_search_poi};
			}
			
			@Override
			public PageMapping[] page() {
				return new PageMapping[0];
			}
			
			@Override
			public Class<? extends Annotation> annotationType() {
				// AlongSearchEventAnnotation identifies this trigger, matching the
				// NaviEventsAnnotation used by the first registration.
				return AlongSearchEventAnnotation.class;
			}
			
			@Override
			public int receiveFlag() {
				return 0;
			}
		});
	}

	// Marker types returned from annotationType().
	@interface NaviCenterSetting {
	}
	/**
	 * NaviEventsAnnotation tags the ten-event trigger and AlongSearchEventAnnotation tags the
	 * single-event trigger; neither declares members.
	 */
	@interface NaviEventsAnnotation {
	}
	@interface AlongSearchEventAnnotation {
	}
}
