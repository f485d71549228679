/*
 * Builds the main map view and finishes only after the map reports its first init. doWork attaches
 * the cursor overlay, registers a load listener and inserts the map view. The listener then
 * centers and zooms the map, applies layer, style sheet, camera and day/night settings, loads
 * home, company, favorite and history markers, and calls finish. Several of these steps are posted
 * to the main handler, so they may still run after finish has been called.
 */
package com.ellaza.android.task;

import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.view.ViewGroup;

import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.intermediate.map.IntermediateMapView;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapLoadedEventInfo;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.manager.DayNightModeManager;
import com.ellaza.android.manager.MapChangeSource;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.groupnavi.poi.FavoritePoiManager;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.manager.groupnavi.poi.PoiOverlayManager;
import com.ellaza.android.manager.overlay.CarPositionManager;
import com.ellaza.android.manager.overlay.cursor.CursorOverlayManager;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.MapPanelPreferences;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.android.manager.VoiceControlManager;
import com.ellaza.map.RouteOverlayStyleLoader;
import com.ellaza.mapdal.NaviCoreUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 初始化地图相关设置
 * 
 */
public class MapInitTask extends TaskNode {

	private final MapCameraController mapState = MapCameraController.getInstance();

	private final MapManager mapManager = MapManager.getInstance();
	// 地图加载回调
	private Listener.GenericListener<MapLoadedEventInfo> mapListener = new MapEventListener();

	private SmallMapManager mapStyle = SmallMapManager.getInstance();
	
	private IntermediateMapView mapView;
	
	@Override
	public void doWork() {
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> MapInitTask开始执行");
		}
		
		CursorOverlayManager.getInstance().attachView(((MainActivity)GlobalUtil.getMainActivity()).getPlaceholderView());

		// Registered before the map view is created so the listener is in place when the map first
		// initializes.
		mapManager.addLoadListener(mapListener);

        final ViewGroup rootLayout = ((MainActivity) GlobalUtil.getMainActivity()).getRootLayout();
        mapView = new IntermediateMapView(rootLayout.getContext());
        // Index 0 places the map beneath every other child of the root layout, filling it in both
        // directions.
        rootLayout.addView(mapView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Acts only on FIRST_MAP_INIT and only logs other events, so the task stays unfinished until
	 * that event arrives.
	 */
	private class MapEventListener implements Listener.GenericListener<MapLoadedEventInfo> {
		private final DayNightModeManager manager = DayNightModeManager.getInstance();

		@Override
		public void onEvent(MapLoadedEventInfo eventInfo) {
			if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
				Log.d(LogTag.LAUNCH, " -->> MapInitTask回调监听："+ eventInfo.getEvent());
			}
			switch (eventInfo.getEvent()) {
			case FIRST_MAP_INIT:
				Point point = new Point();
				// The current location is converted into the world point used as the initial map
				// center.
				GISUtils.locationToPoint(MyLocationManager.getInstance().getLocation(), point);
				mapState.setWorldCenterFrom(point, MapChangeSource.INIT);
				int zoomLevel = AppPreferences.mapZoomViewerInfo.get();
				// A stored zoom of 0 or below counts as unset; for example, a stored 0 gives level
				// 1.01.
				if (zoomLevel > 0) {
					mapState.setZoomLevelFrom(zoomLevel, MapChangeSource.INIT);
				} else {
					mapState.setZoomLevelFrom(1.01f, MapChangeSource.INIT);
				}
				// Posted to the handler, so TMC, the traffic event layer (always off here) and the
				// heat map are applied on a later handler turn.
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						mapManager.enableTmc(MapPanelPreferences.isTmcState());
						mapManager.getRenderer().enableTrafficEventLayer(false);
						mapManager.getRenderer().enableHeatMapLayer(MapPanelPreferences.isHeatMap());
					}
				});
				// 设置小地图配色文件
				mapStyle
						.setPendingStyleSheet(NaviCoreUtil.buildPathInPacket("small_map4_style_sheet.json"));
				// 设置路线配色文件
				mapManager.setRouteStyleLoader(
						new RouteOverlayStyleLoader(NaviCoreUtil.buildPathInPacket("route_style_sheet.json")));

				
				// Tests the FLAG_DEBUGGABLE bit of the application flags; the external style
				// overrides below apply only in debuggable builds.
				boolean isDebug = (GlobalUtil.getContext()
						.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
				if (isDebug) {
					if (Log.isLoggable(LogTag.LAUNCH, Log.DEBUG)) {
						Log.i(LogTag.LAUNCH, " -->> 加载外部配色文件");
					}
					String internalFilePath;
					// Storage type 0 looks in the internal directory, and any other value looks in
					// the external one.
					if (StoragePaths.getStorageType() == 0) {
						internalFilePath = StoragePaths.getInternalDirPath();
					} else {
						internalFilePath = StoragePaths.getExternalDirPath();
					}
					// Each file's existence is checked under the full path, but it is loaded by
					// its bare name; a found file replaces the packaged style set above.
					File file = new File(internalFilePath + "map4_style_sheet");
					if (file.exists()) {
						mapManager.loadStyleSheet("map4_style_sheet");
					}
					file = new File(internalFilePath + "small_map4_style_sheet");
					if (file.exists()) {
						mapStyle.setPendingStyleSheet("small_map4_style_sheet");
					}
					file = new File(internalFilePath + "route_style_sheet");
					if (file.exists()) {
						mapManager.setRouteStyleLoader(new RouteOverlayStyleLoader(
								"route_style_sheet"));
					}
				}
				// The renderer's field of view is fixed at 90.
				float defaultFovy = 90;
				mapManager.getRenderer().setFovy(defaultFovy);
				manager.applyMode(manager.getModeSetting());
				MapStyleController.InstanceHolder.instance.resetRoamingMapStyle();

				CarPositionManager.getInstance().refreshFromLocation();
				// Home comes from trench 1 and company from trench 2. Each is set only when the
				// query returns an available Poi, and its HOME or COMPANY tag is added before it
				// is handed to FavoritePoiManager.
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						FavoritePoiManager favoritePoiManager = FavoritePoiManager
								.getInstance();
						PoiOverlayManager poiOverlayManager = PoiMarkerManager
								.getBasicMode();
						Poi company = FavoriteProviderUtil
								.queryOftenAddressByTrench(
										GlobalUtil.getContext(),
										2, false);
						Poi home = FavoriteProviderUtil
								.queryOftenAddressByTrench(
										GlobalUtil.getContext(),
										1, false);

						if (home != null && home.isAvailable()) {
							home.getPOITags().add(POIType.HOME);
							favoritePoiManager.setHomePoi(home);
						}
						if (company != null && company.isAvailable()) {
							company.getPOITags().add(POIType.COMPANY);
							favoritePoiManager.setCompanyPoi(company);
						}
						boolean isPanelFavourite = MapPanelPreferences
								.isPanelFavourite();
						boolean isPanelHistory = MapPanelPreferences
								.isPanelHistory();
						// Category 1 fills the favorites and category 4 fills the history overlay,
						// each only when its panel preference is on. Each Vector is copied into a
						// new ArrayList.
						if (isPanelFavourite) {
							Vector<Poi> favorites = FavoriteProviderUtil
									.queryDatasByCategory(
											GlobalUtil.getContext(),
											1);
							favoritePoiManager
									.setFavorites(new ArrayList<Poi>(favorites));
						}

						if (isPanelHistory) {
							Vector<Poi> historys = FavoriteProviderUtil
									.queryDatasByCategory(
											GlobalUtil.getContext(),
											4);
							poiOverlayManager
									.setPois(new ArrayList<Poi>(historys));
						}
					}
				});
				// onMainPageReady is posted only when the device is not a pad.
				if(!DeviceUtil.isPad(GlobalUtil.getContext())){
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							final MainActivity activity = (MainActivity) GlobalUtil.getMainActivity();
							activity.onMainPageReady();
						}
					});
				}

				// Drops the task's own reference to this listener once the first init has been
				// handled.
				mapListener = null;
				if(Log.isLoggable(LogTag.LAUNCH,Log.VERBOSE)){
					Log.d(LogTag.LAUNCH," -->> MapInitTask走到这里了么？");
				}
				VoiceControlManager.InstanceHolder.instance.setStyle(1);
				finish();
				break;
			}
		}
	}

}
