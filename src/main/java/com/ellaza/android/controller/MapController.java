/*
 * Keeps one shared controller over the map camera engine and the lock-map-mode manager. Its
 * constructor registers listeners that turn zoom, heading, elevation, move and lock-mode changes
 * into cycle events. Camera moves also feed two reducers that reverse-geocode the map center into
 * selectedPoi and into the search controller's last city. The public setters skip the engine call
 * when the value is unchanged. zoomIn and ZoomRestoreListener share lastZoomLevel, so repeated
 * zoom clicks step from the last target. compassSwitch cycles lock modes, syncs the result to the
 * navigation controller and queues analytics events.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.intermediate.map.BaseMapHandler;
import com.ellaza.android.intermediate.map.BaseMapListener;
import com.ellaza.android.intermediate.map.ElevationEventInfo;
import com.ellaza.android.intermediate.map.HeadingEventInfo;
import com.ellaza.android.intermediate.map.MapCameraChangeSource;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.manager.MapChangeSource;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.reducer.LastFrequencyReducer;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseQuery;
import com.ellaza.android.query.inverse.InverseResult;
import com.ellaza.android.viewer.navicenter.NaviCenterViewer;
import com.ellaza.map.MapState;
import com.ellaza.mapdal.PointD;
import com.umeng.social.UMengAnalysis;

/**
 * 用来管理地图的缩放，旋转，拖动等，<br>
 * 对外只提供一些地图缩放级别、地图旋转角度、地图仰角度等的方法<br>
 */
@TraceAnnotation
public class MapController {
	
	/**
	 * Alias for InstanceHolder.INSTANCE, so both holders hand out the same object.
	 */
	public static final class MapControllerHolder {
		public static final MapController INSTANCE = InstanceHolder.INSTANCE;
	}

	public static final class InstanceHolder {
		/**
		 * Created when InstanceHolder is first loaded, so the constructor and its listener
		 * registration run once per class loader.
		 */
		public static final MapController INSTANCE = new MapController();
		public static final MapController instance = INSTANCE;
	}
	
	/**
	 * Package-private so ZoomRestoreListener can set the zoom directly.
	 */
	final MapCameraController mapEngine = MapCameraController.getInstance();
	
	/**
	 * Written only by the POI reverse-geocode callbacks; stays null until the first lookup
	 * returns.
	 */
	private Poi selectedPoi;
	private MapManager mapManager = MapManager.getInstance();
	private LockMapModeManager lockMapModeManager = LockMapModeManager.getInstance();
	private MyLocationManager locationManager = MyLocationManager.getInstance();
	/**
	 * highFrequency() is fed from compassSwitch during walking navigation; lowFrequency sends the
	 * walk event through a lock-aware task.
	 */
	private LastFrequencyReducer walkNaviReducer = new LastFrequencyReducer(10000) {
		
		@Override
		protected void lowFrequency() {
			// The mode is read when the callback runs, not when the compass was tapped.
			boolean is3D = lockMapModeManager.getLockMapMode() == LockMapMode.HEAD_UP_3D;
			UMengAnalysis.runDelayed("walk_navi", new LockAwareEventTask("walk_navi",
					is3D ? "步行导航_指南针：3D" : "步行导航_指南针：2D"));
		}
	};
	
	private LastFrequencyReducer poiQueryReducer = new LastFrequencyReducer(500) {
		
		@Override
		public void lowFrequency() {
			// Reverse-geocodes the map center as it is when the reducer fires; either callback
			// stores the POI before applyPoiDistance reads it.
			InverseQuery.queryAsync(getMapCenter(), new InverseListener() {
				
				@Override
				public void onPoi(Poi poi) {
					selectedPoi = poi;
					applyPoiDistance();
				}
				
				@Override
				public void onInverseResult(InverseResult result) {
					selectedPoi = result.toPoi();
					applyPoiDistance();
				}
				
				// Measures the direction and formatted distance from the current location to
				// selectedPoi, then signals the selection so pages can read getSelectedPoi().
				public void applyPoiDistance() {
					Point start = new Point();
					GISUtils.locationToPoint(locationManager.getLocation(), start);
					selectedPoi.setDirection(GISUtils.calculateDirection(start, selectedPoi
							.getPoint()));
					selectedPoi.setDistance(GISUtils.formatDistance(
							GISUtils.calculateDistance(start, selectedPoi.getPoint()),
							GISUtils.DistanceUnit.CN));
					EventManager.getInstance().sendToCycle(R.id.event_map_choice_success);
				}
			});
		}
	};
	private LastFrequencyReducer cityReducer = new LastFrequencyReducer(500) {
		
		@Override
		protected void lowFrequency() {
			try {
				// Stores the city under the map center; a center outside any known city clears the
				// last city to null.
				SearchController.InstanceHolder.INSTANCE.setLastCity(
						CityManager.getInstance().getCityAt(InstanceHolder.INSTANCE.getMapCenter()));
			} catch (CityManager.CityNoExistException e) {
				e.printStackTrace();
				SearchController.InstanceHolder.INSTANCE.setLastCity(null);
			}
		}
		
	};
	private Listener.GenericListener<BaseMapHandler> mapCameraListener = new Listener.GenericListener<BaseMapHandler>() {
		
		@Override
		public void onEvent(BaseMapHandler event) {
			BasePage current = BackStackManager.getInstance().getCurrent();
			// POI lookup is fed only on pages that pick a location; the city lookup below is fed
			// on every move.
			if (current instanceof MapLocationPage || current instanceof ElectronEyeAddPage) {
				poiQueryReducer.highFrequency();
			}
			cityReducer.highFrequency();
			// Only moves caused by hand dragging raise the manual-move event.
			if (event.isSource(MapCameraChangeSource.HAND_MAP)) {
				EventManager.getInstance().sendToCycle(R.id.event_map_man_move_change);
			}
		}
	};
	private Listener.GenericListener<ElevationEventInfo> elevationListener = new Listener.GenericListener<ElevationEventInfo>() {
		
		@Override
		public void onEvent(ElevationEventInfo event) {
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->> elevation onEvent ");
			}
			EventManager.getInstance().sendToCycle(R.id.event_map_elevation_change);
		}
	};
	private Listener.GenericListener<HeadingEventInfo> rotationListener = new Listener.GenericListener<HeadingEventInfo>() {
		
		@Override
		public void onEvent(HeadingEventInfo event) {// 旋转
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->> rotation onEvent ");
			}
			EventManager.getInstance().sendToCycle(R.id.event_map_rotation_change);
		}
	};
	private Listener.SimpleListener<LockMapMode> lockCarListener = new Listener.SimpleListener<LockMapMode>() {
		
		@Override
		public void onEvent(LockMapMode event) {
			if (Log.isLoggable(LogTag.TASK, Log.VERBOSE)) {
				Log.d(LogTag.TASK, " -->> lockCarListener "
						+ LockMapModeManager.getInstance().getLockMapMode());
			}
			EventManager.getInstance().sendToCycle(R.id.event_map_lockcar_change);
		}
	};
	/**
	 * 记录上次缩放之后的缩放级别，判断是否收到真正的缩放结束消息
	 */
	float lastZoomLevel = -1;
	private Listener.GenericListener<BaseMapListener> zoomListener = new Listener.GenericListener<BaseMapListener>() {
		
		@Override
		public void onEvent(BaseMapListener zoomEvent) {
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->> zoomListener onEvent ");
			}
			switch (zoomEvent.getEvent()) {
			case END:
				// A zoom end from any source other than a click resets lastZoomLevel to -1, so the
				// next zoomIn starts from the engine's real level. Click zoom ends keep the last
				// target, and quick repeated taps build on it.
				if (!zoomEvent.isSource(MapChangeSource.CLICK_ZOOM)) {
					// 如果不是点击造成的地图放大缩小，则通过判断lastZoomLevel是否跟初始值不同，来判断是否是真正的地图放大缩小之后的ZoomEnd.
					lastZoomLevel = -1;
				}
				EventManager.getInstance().sendToCycle(R.id.event_map_zoom_change);
				break;
			}
		}
	};

	/**
	 * Listeners are registered here and never removed, which relies on the single-instance holder.
	 */
	private MapController() {
		mapEngine.addElevationListener(elevationListener);
		mapEngine.addHeadingListener(rotationListener);
		mapEngine.addZoomListener(zoomListener);
		mapEngine.addMoveListener(mapCameraListener);
		lockMapModeManager.addListener(lockCarListener);
	}
	
	/**
	 * 是否处于跟踪状态的导航或电子眼
	 */
	private boolean isNaviRunning() {
		// True when route navigation or electron-eye mode is active and is not in its untracked
		// state.
		return (NaviStatus.NAVIGATING.isActive() && !NaviStatus.UNTRACK_NAVI
				.isActive())
				|| (NaviStatus.ELECTRONING.isActive() && !NaviStatus.UNTRACK_ELECTRON_EYE
						.isActive());
	}

	/**
	 * 点中地图中心的点的平面中心。
	 */
	public Point getMapCenter() {
		return mapEngine.getWorldCenterNds().toPoint();
	}
	
	public MapState getMapState() {
		return mapManager.getMapState();
	}

	/**
	 * @return int[0] 屏幕宽度,int[1] 屏幕高度。
	 */
	public int[] getScreenSize() {
		// Index 0 is the width and index 1 is the height, both from the map view listener.
		return new int[]{mapManager.getViewListener().getWidth(), mapManager.getViewListener().getHeight()};
	}

	/**
	 * @return 获得当前系统支持的最大缩放级别
	 */
	public float getMaxZoomLevel() {
		return mapEngine.getMaxZoomLevel();
	}

	/**
	 * @return 获得当前系统支持的最小缩放级别
	 */
	public float getMinZoomLevel() {
		return mapEngine.getMinZoomLevel();
	}

	/**
	 * 获得指定zoomLevel下比例尺的长度
	 * 
	 * @param levelFloat
	 *            传getZoomLevel()
	 */
	public int getScaleLength(float levelFloat) {
		return mapManager.getDistanceForZoom(levelFloat);
	}

	/**
	 * 获得指定zoomLevel下尺子的文字表述
	 * 
	 * @param level
	 *            传getZoomLevel()
	 */
	public String getScaleText(float level) {
		return mapManager.formatDistanceForZoom(level);
	}

	/**
	 * @param point
	 * @return 将地图容器内的一点，转换为该点所对应的地理点
	 */
	public PointD toGeoPoint(PointF point) {
		return mapManager.screenToWorld(point);
	}

	/**
	 * 解锁地图，以正北俯视的视角把所有路线显示在可视区域内。
	 */
	public void highlightRoute() {
		// Unlocks first; the elevation and heading are then set to a north-up top-down view.
		lockMapMode(LockMapMode.UNLOCK);
		setElevation(90);
		setHeading(0);
		RouteInfo2[] routeInfos = NaviManager.getInstance().getRouteInfos();
		Rect mapArea = new Rect();
		// Rect.union on the empty starting Rect adopts the first route's rect, then grows to cover
		// every route. A null route array throws here.
		for (RouteInfo2 routeInfo2 : routeInfos) {
			mapArea.union(routeInfo2.getRect());
		}
		// Requires the current page's viewer to be a NaviCenterViewer; otherwise the cast throws.
		NaviCenterViewer viewer = (NaviCenterViewer) BackStackManager.getInstance().getCurrent()
				.getViewer();
		Rect toFitRect = viewer.getVisibleRect();
		fitWorldAreaToRect(mapArea, toFitRect);
	}

	/**
	 * @return 达到最大缩放级别
	 */
	public boolean isAtMaxZoom() {
		return getZoomLevel() >= mapEngine.getMaxZoomLevel();
	}
	
	/**
	 * @return 达到最小缩放级别
	 */
	public boolean isAtMinZoom() {
		return getZoomLevel() == mapEngine.getMinZoomLevel();
	}
	
	public boolean isTrafficEnabled() {
		return mapManager.isNightStyle();
	}
	
	public boolean isOutsideScaleRange() {
		float zoom = getZoomLevel();
		// False only for zoom in [15, 16): 15.5 gives false, 16.0 and 14.9 give true.
		return zoom < 15 || zoom >= 16;
	}

	/**
	 * 锁车改变地图模式
	 *
	 * @param mode
	 */
	public void lockMapMode(LockMapMode mode) {
		lockMapMode(mode, true);
	}

	/**
	 * 锁车改变地图模式
	 *
	 * @param mode
	 * @param showPanel
	 */
	public void lockMapMode(LockMapMode mode, boolean showPanel) {
		// With showPanel false, setLockMapMode runs while the annotation panel's operation flag is
		// off, and the flag is turned back on afterwards.
		if (!showPanel) {
			AnnotationPanelController.InstanceHolder.INSTANCE.setOperation(false);
		}
		lockMapModeManager.setLockMapMode(mode);		
		if (!showPanel) {
			AnnotationPanelController.InstanceHolder.INSTANCE.setOperation(true);
		}
	}
	
	/**
	 * 指定缩放为zoomIndex时比例尺的长度.
	 * 
	 * @param zoomIndex
	 *            缩放值。
	 */
	public int getScaleLengthOf(int zoomIndex) {
		return mapManager.meterToPixel(zoomIndex);
	}
	/**
	 * 设置是否需要第一次定位锁车
	 * @param autoLock
	 */
	public void setAutoLockAtFirstLocation(boolean autoLock) {
		lockMapModeManager.setAutoLockAtFirstLocation(autoLock);
	}

	/**
	 * 设置地图仰角度
	 *
	 * @param elevation
	 */
	public void setElevation(float elevation) {
		// The exact float comparison skips the engine call only when the value is identical.
		if (elevation == mapEngine.getElevation()) {
			return;
		}
		mapEngine.setElevation(elevation);
	}

	/**
	 * 设置地图旋转角度
	 *
	 * @param heading
	 */
	public void setHeading(float heading) {
		// getTilt returns the engine heading, so this compares the current heading with the
		// requested one.
		if (getTilt() == heading) {
			return;
		}
		mapEngine.setHeading(heading);
	}

	/**
	 * 把地图中心移到指定地点
	 * @param point 地理点
	 */
	public void setMapCenter(Point point) {
		Point center = mapEngine.getWorldCenterNds().toPoint();
		if(center.x == point.x && center.y == point.y) {
			return;
		}
		mapEngine.setWorldCenter(point);
	}

	/**
	 * @param mapState
	 *            The mapState to set.
	 */
	public void setMapState(MapState mapState) {
		mapManager.setMapState(mapState);
	}

	/**
	 * 设置地图缩放级别
	 *
	 * @param zoomLevel
	 */
	public void setMapZoomLevel(float zoomLevel) {
		// Same no-op guard as setElevation, compared against the engine's current zoom.
		if (zoomLevel == getZoomLevel()) {
			return;
		}
		mapEngine.setZoomLevel(zoomLevel);
	}

	/**
	 * 设置中心点偏移率。
	 *
	 * @param ratioRightToCenter
	 *            水平偏移率
	 * @param ratioBelowCenter
	 *            垂直偏移率
	 */
	public void setOffCenterRatio(float ratioRightToCenter,float ratioBelowCenter) {
		if(Log.isLoggable(LogTag.MAP, Log.VERBOSE)){
			Log.ds(LogTag.MAP, " -->> , ratioRightToCenter = "+ratioRightToCenter +", ratioBelowCenter = "+ratioBelowCenter);
		}
		mapEngine.setViewShift(ratioRightToCenter, ratioBelowCenter);
	}
	/**
	 * 地图放大缩小一步
	 * @param in
	 *            true放大一步,false缩小一步
	 */
	public void zoomIn(boolean in) {
		// Starts from the pending click target if one exists; otherwise it uses the engine level.
		float zoomLevel = lastZoomLevel;
		if(zoomLevel < 0){//以上次地图级别来取值。
			zoomLevel = mapEngine.getZoomLevel();
		}
		int zoomLevelInt = (int) zoomLevel;
		float targetZoomLevel = zoomLevelInt+1;
		if(!in){
			// Zooming out from 12.4 gives 13 - 1 = 12; from exactly 12.0 it gives 13 - 2 = 11.
			// Zooming in always gives floor + 1.
			targetZoomLevel -= zoomLevel==zoomLevelInt?2:1;
		}
		if (targetZoomLevel > mapEngine.getMaxZoomLevel()) {
			targetZoomLevel = mapEngine.getMaxZoomLevel();
		} else if (targetZoomLevel < mapEngine.getMinZoomLevel()) {
			targetZoomLevel = mapEngine.getMinZoomLevel();
		}
		// After clamping, a target equal to the start level (already at max or min) does nothing.
		if(zoomLevel == targetZoomLevel){
			return;
		}
		// The target is stored before the animation begins, because ZoomRestoreListener applies it
		// on START.
		lastZoomLevel = targetZoomLevel;
		mapEngine.beginAnimationFrom(new ZoomRestoreListener(this),MapChangeSource.CLICK_ZOOM);
	}

	/**
	 * 指南针监听事件
	 */
	public void compassSwitch() {
		// Each tap moves to the next mode. UNLOCK stays unlocked but resets to north-up. LOCK goes
		// to 3D head-up only while tracking.
		switch (lockMapModeManager.getLockMapMode()) {
		case UNLOCK:
			mapEngine.setHeading(0);
			mapEngine.setElevation(90);
			UMengAnalysis.sendEvent("map", "首页_指南针：地图正北");
			break;
		case LOCK:
			if (isNaviRunning()) {
				lockMapModeManager.setLockMapMode(LockMapMode.HEAD_UP_3D);
				if(NaviStatus.NAVI_WALK.isActive()){
					walkNaviReducer.highFrequency();
				}else{
					UMengAnalysis.runDelayed("首页_指南针",new LockAwareEventTask("navi", "导航_指南针：3D"));
				}
			} else {
				mapEngine.setHeading(0);
				mapEngine.setElevation(90);
				UMengAnalysis.sendEvent("map", "首页_指南针：地图正北");
			}
			break;
		// From 3D head-up, walking navigation returns to LOCK, other tracked navigation goes to 2D
		// head-up, and the untracked case goes to LOCK.
		case HEAD_UP_3D:
			if (isNaviRunning()) {
				if(NaviStatus.NAVI_WALK.isActive()){// 步行导航
					lockMapModeManager.setLockMapMode(LockMapMode.LOCK);
					walkNaviReducer.highFrequency();
				}else{
					lockMapModeManager.setLockMapMode(LockMapMode.HEAD_UP_2D);
					UMengAnalysis.runDelayed("首页_指南针",new LockAwareEventTask("navi", "导航_指南针：2D"));						
				}
			} else {
				lockMapModeManager.setLockMapMode(LockMapMode.LOCK);
				UMengAnalysis.runDelayed("首页_指南针",new LockAwareEventTask("map", "首页_指南针：地图正北"));
			}
			break;
		// Without tracking, a 2D head-up tap changes nothing.
		case HEAD_UP_2D:
			if (isNaviRunning()) {
				lockMapModeManager.setLockMapMode(LockMapMode.LOCK);
				UMengAnalysis.runDelayed("首页_指南针",new LockAwareEventTask("navi", "导航_指南针：2D正北"));
			}
			break;
		default:
			break;
		}
		// The resulting mode is saved as the navigation lock mode unless navigation is untracked
		// and not walking.
		if (NaviController.InstanceHolder.INSTANCE.isNavigating()
				&& !(NaviStatus.UNTRACK_NAVI.isActive() && !NaviStatus.NAVI_WALK.isActive())) {
			NaviController.InstanceHolder.INSTANCE.setNaviLockMapMode(lockMapModeManager.getLockMapMode());
		}
		// The same mode is saved for the electron-eye page while that page tracks the position.
		if(NaviController.InstanceHolder.INSTANCE.isElectronEyeCenterPage() && (!NaviStatus.UNTRACK_ELECTRON_EYE.isActive())){
			NaviController.InstanceHolder.INSTANCE.setElectroneyeLockMapMode(lockMapModeManager.getLockMapMode());
		}
	}

	public void disEnableCompass3D() {
		mapManager.set2DMode();
	}

	/**
	 * 设置AnimationListener,并开始执行动画。
	 * 
	 * @param listener
	 */
	public void doAnimations(Listener.GenericListener<MapAnimationEventInfo> listener) {
		mapEngine.beginAnimation(listener);
	}
	
	public void enableTraffic(boolean enable) {
		mapManager.enableTmc(enable);
	}

	/**
	 * 适配指定的世界区域
	 *
	 * @param rect
	 *            要显示的世界坐标区域
	 */
	public void fitWorldArea(Rect rect) {
		mapEngine.fitWorldArea(rect);
	}

	/**
	 * 将指定矩形的WorldArea显示到可视区域内。
	 *
	 * @param mapArea
	 *            要显示的世界坐标区域
	 * @param viewArea
	 *            可视区域
	 */
	public void fitWorldAreaToRect(Rect mapArea, Rect viewArea) {
		mapEngine.fitWorldAreaToRect(mapArea, viewArea);
	}
	
	public float getZoomLevel() {
		return mapEngine.getZoomLevel();
	}
	
	/**
	 * Returns the engine's elevation, not its heading.
	 */
	public float getHeading() {
		return mapEngine.getElevation();
	}
	
	/**
	 * Returns the engine's heading.
	 */
	public float getTilt() {
		return mapEngine.getHeading();
	}
	
	public Poi getSelectedPoi() {
		return selectedPoi;
	}
	
	public static class EventTask implements Runnable{

		private String category;
		private String label;
		
		public EventTask(String category, String label) {
			super();
			this.category = category;
			this.label = label;
		}
		@Override
		public void run() {
			UMengAnalysis.sendEvent(category, label);
		}
		
	}
	
	/**
	 * The lock mode is checked when the task runs, so an event queued before the user unlocks the
	 * map is dropped.
	 */
	private class LockAwareEventTask implements Runnable{
		private String category;
		private String label;
		
		public LockAwareEventTask(String eventId, String label) {
			super();
			this.category = eventId;
			this.label = label;
		}
		@Override
		public void run() {
			if(lockMapModeManager.getLockMapMode() == LockMapMode.UNLOCK){
				return;
			}
			UMengAnalysis.sendEvent(category, label);
		}
		
	}
}
