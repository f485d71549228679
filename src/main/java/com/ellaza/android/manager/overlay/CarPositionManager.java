/*
 * Keeps the car marker's map point, heading and accuracy radius in one singleton and pushes them
 * to PositionOverlayManager, LockMapModeManager and the map cursor through refreshMap. Outside
 * navigation mode, periodic callbacks from MyLocationManager go through updateLocation, which
 * converts the fix to a map point and takes the heading from the fix while moving or from the
 * orientation sensor while still. In navigation mode, smooth-tracking events (onCarLocation) and
 * navigation data (onNaviInfo) supply position, heading and a suggested scale. Walking navigation
 * also drives a green-dot heading and, in real navigation, a distance-based smoothing that can
 * hold the dot at the GPS fix. setNaviMode switches between the two paths.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;
import android.location.Location;

import androidx.annotation.NonNull;

import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.listener.SmoothNaviEventInfo;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.announce.AnnounceRequester;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.overlay.cursor.MapCursorHelper;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.util.LocationSpeedUtil;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

import java.util.List;

/**
 * 管理小车位置、车头朝向与精度圈，并据此刷新地图
 */
public class CarPositionManager {

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, so no
     * explicit locking is needed.
     */
    private static final class InstanceHolder {
        private static final CarPositionManager INSTANCE = new CarPositionManager();
    }

    public static CarPositionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Last scale that became a recommendation; starts at 0, so the first nonzero suggested scale
     * always differs from it.
     */
    private float lastZoom;

    /**
     * -1 means no zoom recommendation. updateZoom, onNaviInfo and onCarLocation set it, and
     * refreshMap resets it after passing it on, so each recommendation is applied once.
     */
    private float recommendZoomLevel = -1;

    /**
     * Result of smoothPoint, either the route-matched point or the converted GPS fix; created
     * empty on first use.
     */
    private NdsPoint lastPoint;//上次的地图点

    /**
     * Scratch point reused by smoothPoint to hold the GPS fix in map coordinates.
     */
    private Point screenPoint;//GPS当前点

    /**
     * Radius taken from Location.getAccuracy, in meters, and drawn as the accuracy circle.
     */
    private float accuracy;//当前精确度

    /**
     * Heading in degrees. It comes from the fix, the orientation sensor, the route start or
     * navigation events, depending on mode.
     */
    private float bearing;//朝向

    /**
     * Registered with OrientationManager only while sensor heading is needed: stationary outside
     * navigation, or during walking navigation.
     */
    private final Listener.GenericListener<OrientationEvent> bearingListener = new BearingListener();

    private final Listener.GenericListener<SmoothNaviEventInfo> carLocationListener = new CarLocationListener();
    private LockMapModeManager mapStateManager;
    private MyLocationManager locationManager;
    private MapManager mapManager;
    private NaviSessionManager mapLocationManager;
    private OrientationManager headingManager;
    private PositionOverlayManager mapController;
    /**
     * Starts at (0,0), which refreshMap treats as unset and fills from the current location.
     */
    private NdsPoint myPoint = new NdsPoint();

    private boolean naviMode = false;

    /**
     * periodicListener is declared further down, but instance field initializers run before this
     * body, so it is non-null when registered here.
     */
    private CarPositionManager() {
        mapStateManager = LockMapModeManager.getInstance();
        locationManager = MyLocationManager.getInstance();
        mapManager = MapManager.getInstance();
        mapLocationManager = NaviSessionManager.getInstance();
        headingManager = OrientationManager.getInstance();
        mapController = PositionOverlayManager.getInstance();
        locationManager.addLocationListener(periodicListener);
        mapLocationManager.addSmoothTrackingListener(carLocationListener);
    }

    private void resetRecommendZoom() {
        recommendZoomLevel = -1;
    }

    /**
     * Pushes the current state in a fixed order: car position, bearing and radius first, then
     * updateOverlays and updateSmallCar so the redraw uses the new values, and finally the lock
     * manager and cursor.
     */
    private void refreshMap() {
        /**
         * 得到地图中心点是不是锁住了
         * 地图中心点没有锁住时，才把小车位置传给覆盖物
         */
        final boolean lockedCenter = mapStateManager.getLockMode().isLockWorldCenter();
        
        // No position has been set yet, so the current location is used so the car is not drawn at
        // the coordinate origin.
        if (myPoint.x == 0 && myPoint.y == 0) {
        	GISUtils.locationToPoint(locationManager.getLocation(), myPoint);
        }
        
        if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
            Log.ds(LogTag.MY_POSITION, " -->> "
                    + ", lock = " + lockedCenter
                    + ", myPoint = " + myPoint
                    + ", bearing = " + bearing
                    + ", radius = " + accuracy
                    + ", recommendZoomLevel = " + recommendZoomLevel);
        }

        //加入地图中心点:传递地图中心点
        if (!lockedCenter) {
            // While the world center is locked the car position is not pushed here; updateOverlays
            // still receives the lock flag.
            mapController.setCarPosition(myPoint);
        }

        //地图朝向是否锁住
        final boolean lockedHeading = mapStateManager.getLockMode().isLockHeading();
        //加入车头朝向
        mapController.setBearing(bearing);
        //加入精度圈
        mapController.setAccuracyRadius(accuracy);
        if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
            Log.i(LogTag.YAW, "地图中心点是否锁住了?%s; 车头朝向是否锁住了?%s", lockedCenter, lockedHeading);
        }

        //更新所有的覆盖物
        mapController.updateOverlays(lockedCenter);
        //更新小车
        mapController.updateSmallCar();

        // Receives recommendZoomLevel, which is -1 unless a caller set a recommendation since the
        // last refresh.
        mapStateManager.onCarPositionChanged(myPoint, bearing, recommendZoomLevel);
        MapCursorHelper.InstanceHolder.INSTANCE.setCursorPoint(myPoint);
        // Clearing after every refresh keeps a one-time zoom recommendation from being re-applied
        // on later position updates.
        resetRecommendZoom();
    }

    /**
     * Stores the recommendation and refreshes at once, so it reaches onCarPositionChanged and is
     * then cleared.
     */
    public void updateZoom(float zoomLevel) {
        recommendZoomLevel = zoomLevel;
        refreshMap();
    }


    /**
     * Runs on each location update from MyLocationManager, registered in the constructor.
     */
    private Listener.SuccinctListener periodicListener = new Listener.SuccinctListener() {

        @Override
        public void onEvent() {
            if (Log.isLoggable(LogTag.MY_POSITION, 1)) {
                Log.vs(LogTag.MY_POSITION, " -->> "
                        + ", isNaviMode() = " + isNaviMode()
                        + ", mapManager.hasRenderer() = " + mapManager.hasRenderer()
                        + ", mapManager.hasRenderer() = " + mapManager.hasRenderer());
            }
            // While the electronic-eye page is on top, each location is also passed to
            // AnnounceRequester.
            if (BackStackManager.getInstance().getCurrent() instanceof ElectronEyeCenterPage) {
                AnnounceRequester.InstanceHolder.instance.onLocation(locationManager.getLocation());
            }
            // Outside navigation the car follows raw fixes; in navigation mode position comes from
            // onCarLocation and onNaviInfo instead. Nothing is drawn without a renderer.
            if (mapManager.hasRenderer()
                    && !isNaviMode()) {
                Location location = locationManager.getLocation();
                updateLocation(location);
            }
            // The first location event triggers onFirstLocation exactly once; initialized is
            // declared further down.
            if (!initialized) {
                mapStateManager.onFirstLocation();
                initialized = true;
            }
        }
    };
    //改变显示的小车状态
    private boolean gpsFollowing = true;

    /**
     * Returns the angle from the current GPS fix to mapPoint, using GISUtils.calAngle.
     * onCarLocation uses it as the green-dot heading while the position is held.
     */
    public float calculateAngleTo(Point mapPoint) {
        MyLocationManager locManager = MyLocationManager.getInstance();
        Location location = locManager.getLocation();
        Point screenPoint = new Point();
        GISUtils.locationToPoint(location, screenPoint);
        float angle = GISUtils.calAngle(screenPoint, mapPoint);
        if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
            String Message = "angle--->" + angle;
            Message += " mapToGreenDotAngle--->" + angle;
            Log.i(LogTag.YAW, " -->> "
                    + ", this = " + this
                    + ", " + " = " + Message);
        }
        return angle;
    }

    /**
     * Chooses between the route-matched point and the GPS fix by their distance. Up to 8 follows
     * the route; 15 or more with a GPS hop below 10 switches to holding the fix; between 8 and 15
     * keeps the current mode. Example: held, then distance 12 gives the fix again; distance 5
     * returns to following.
     */
    public NdsPoint smoothPoint(NdsPoint mapPoint) {
        // During GPS log playback the point is returned unchanged and the follow state is not
        // touched.
        if (NaviStatus.GPS_LOG_NAVI.isActive()) {
            return mapPoint;
        }
        if (screenPoint == null) {
            screenPoint = new Point();
        }
        if (lastPoint == null) {
            lastPoint = new NdsPoint();
        }
        Location location = MyLocationManager.getInstance().getLocation();
        GISUtils.locationToPoint(location, screenPoint);
        int distance = GISUtils.calculateDistance(mapPoint.toPoint(), screenPoint);
        if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
            String Message = "distance----->" + distance;
            Log.i(LogTag.YAW, " -->> "
                    + ", this = " + this
                    + ", " + " = " + Message);
        }
        if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
            String Message = "gpsHop----->" + GpsInfoController.getInstance().getHop();
            Log.i(LogTag.YAW, " -->> "
                    + ", this = " + this
                    + ", " + " = " + Message);
        }
        // Distance is whatever GISUtils.calculateDistance returns for the two points; the 8 and 15
        // limits form a band so the mode does not flip on small jitter.
        if (distance >= 0 && distance <= 8) {
            lastPoint = mapPoint;
            gpsFollowing = true;
        } else if (distance >= 15 &&
                GpsInfoController.getInstance().getHop() < 10) {
            gpsFollowing = false;
            GISUtils.locationToPoint(location, lastPoint);
        } else if (distance > 8 &&
                distance < 15) {
            // In the 8 to 15 band the previous decision stands, following the route or staying at
            // the fix.
            if (gpsFollowing) {
                lastPoint = mapPoint;
            } else {
                GISUtils.locationToPoint(location, lastPoint);
            }
        }
        // If no branch matched (distance 15 or more with a hop of 10 or more, or a negative
        // distance), the previous lastPoint is returned unchanged.
        return lastPoint;
    }

    
    /**
     * Returns the field itself; later updates may replace it with a new object.
     */
    public NdsPoint getMyPoint() {
		return myPoint;
	}
    
    /*
     * 有定位时，通过此方法用当前定位更新坐标
     * */
    public void refreshFromLocation() {
        if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
            Log.i(LogTag.MY_POSITION, " -->> ");
        }
        // No-op without a fix; updateLocation also ignores the call in navigation mode.
        if (locationManager.hasLocation()) {
            updateLocation(locationManager.getLocation());
        }
    }

    /**
     * Only acts in navigation mode. It expects at least one point group and places the car on the
     * route start, facing the second point. With fewer than two points, position and bearing stay
     * as they are but the map is still refreshed.
     */
    public void onRouteChanged(RouteInfo2 routeInfo) {
        if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
            Log.i(LogTag.MY_POSITION, " -->> "
                    + ", isNaviMode() = " + isNaviMode()
                    + ", routeInfo = " + routeInfo);
        }
        if (isNaviMode()) {
            List<Point[]> groups = routeInfo.getRoutePointGroups();
            Point[] group = groups.get(0);
            if (group != null && group.length > 1) {
                Point point = group[0];
                myPoint = new NdsPoint(point);//设置小车当前位置为推荐路线的起点
                // Car bearing uses calculateAngel, while the walking green dot below uses calAngle
                // for the same two points.
                bearing = (float) GISUtils.calculateAngel(point, group[1]);//设置车头朝向为起点指向下一个点的角度
                
                if (NaviStatus.NAVI_WALK.isActive()) {
                    mapController.setGreenDotHeading(GISUtils.calAngle(point, group[1]));
                }
            }
            refreshMap();
        }
    }

    
    
    public boolean isNaviMode() {
        return naviMode;
    }

    /**
     * True after smoothPoint has switched to holding the GPS fix instead of the route-matched
     * point.
     */
    public boolean isHeldPosition() {
        return !gpsFollowing;
    }

    /**
     * 在非导航模式下，更新定位数据。
     */
    protected void updateLocation(@NonNull Location location) {
        // Ignored in navigation mode, where navigation events own the position.
        if (!isNaviMode()) {
            GISUtils.locationToPoint(location, myPoint);
            if (Log.isLoggable(LogTag.MY_POSITION, 1)) {
                Log.vs(LogTag.MY_POSITION, " -->> "
                        + ", myPoint = " + myPoint);
            }
            accuracy = location.getAccuracy();
            // While moving, the fix's bearing is used and sensor updates stop; while still,
            // BearingListener supplies the heading from the orientation sensor.
            if (LocationSpeedUtil.isMoving(location)) {
                bearing = location.getBearing();
                headingManager.removeListener(bearingListener);
            } else {// 未获取方向时，显示朝向传感器的方向
                headingManager.addListener(bearingListener);
            }
            refreshMap();
        }
    }


    /**
     * Set once by periodicListener after onFirstLocation has been called.
     */
    private boolean initialized = false;

    /**
     * Returns early if the mode is unchanged. Entering navigation keeps the sensor only for
     * walking. Leaving navigation re-applies the last fix at once, if there is one, so the car
     * jumps back to GPS.
     */
    public void setNaviMode(boolean navMode) {
        if (isNaviMode() == navMode) {
            return;
        }
        naviMode = navMode;
        mapController.setCarMode(navMode);
        if (navMode) {
            if (NaviStatus.NAVI_WALK.isActive()) {
                headingManager.addListener(bearingListener);
            } else {
                headingManager.removeListener(bearingListener);
            }
        } else {
            Location location = locationManager.getLocation();
            if (locationManager.hasLocation()) {
                updateLocation(location);
            }
        }
    }

    /**
     * 导航数据监听
     */
    protected void onNaviInfo(NaviDataChangeEventInfo dataChangeEventInfo) {
        // Null events and calls outside navigation mode are ignored.
        if (isNaviMode()) {
            if (dataChangeEventInfo == null) {
                return;
            }
            //拿到当前的坐标
            myPoint = new NdsPoint(dataChangeEventInfo.getCarPosition());
            //车头角度
            bearing = dataChangeEventInfo.getCarAngleOnScreen();
            // A suggested scale becomes a recommendation only when it differs from lastZoom.
            // Example: lastZoom 0 and scale 14 recommends 14; a following 14 recommends nothing
            // and refreshMap receives -1.
            if (ManagerPreferences.enableAutoMagnify.get()) {
                //推荐的地图比例尺
                int suggestedScale = dataChangeEventInfo.getSuggestedMapScale();
                if (lastZoom != suggestedScale) {
                    recommendZoomLevel = suggestedScale;
                    lastZoom = recommendZoomLevel;
                }
            }
            refreshMap();
        }
    }

    /**
     * Outside walking, the event's car position is used directly. In walking, real navigation
     * passes it through smoothPoint, and other walking sessions take it raw. Bearing is the
     * event's screen angle converted with NaviCoreUtil.car2Map.
     */
    protected void onCarLocation(SmoothNaviEventInfo smoothNaviEventInfo) {
        if (isNaviMode()) {
            if (smoothNaviEventInfo == null) {
                return;
            }
            if (NaviStatus.NAVI_WALK.isActive()) {
                if (NaviStatus.REAL_NAVI.isActive()) {
                    // 获取车坐标点
                    NdsPoint carPosition = smoothNaviEventInfo.getCarPosition();
                    myPoint = smoothPoint(carPosition);
                    // While held at the GPS fix, the dot points from the fix toward the
                    // route-matched position; otherwise it uses the event's reversed car angle.
                    float smoothAngle = isHeldPosition() ? calculateAngleTo(carPosition.toPoint()) : smoothNaviEventInfo.getCarAngleReversed();
                    mapController.setGreenDotHeading(smoothAngle);
                } else {
                    myPoint = smoothNaviEventInfo.getCarPosition();
                    float carAngleReversed = smoothNaviEventInfo.getCarAngleReversed();
                    mapController.setGreenDotHeading(carAngleReversed);
                }
            } else {
                myPoint = smoothNaviEventInfo.getCarPosition();
            }
            // 车头朝向
            // car2Map传递是屏幕坐标系上的角度
            bearing = NaviCoreUtil.car2Map((int) smoothNaviEventInfo.getScreenAngle());
            if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
                String Message = "车头朝向------》" + bearing;
                Log.i(LogTag.YAW, " -->> "
                        + ", this = " + this
                        + ", " + " = " + Message);
            }

            if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
                String Message = "地图朝向------》" + mapManager.getRenderer().getHeading();
                Log.i(LogTag.YAW, " -->> "
                        + ", this = " + this
                        + ", " + " = " + Message);
            }

            //推荐的地图比例尺
            int mapScale = smoothNaviEventInfo.getMapScale();
            // lastZoom changes only when auto-magnify is enabled, so with it off this check passes
            // on every scale change but records nothing.
            if (lastZoom != mapScale) {
                if (Log.isLoggable(LogTag.MY_POSITION, Log.VERBOSE)) {
                    Log.d(LogTag.MY_POSITION, " bearing-->> " + bearing);
                }
                if (ManagerPreferences.enableAutoMagnify.get()) {
                    recommendZoomLevel = mapScale;
                    lastZoom = recommendZoomLevel;
                }
            }
            refreshMap();
        }
    }
    
    public void refresh() {
    	refreshMap();
    }
	
    /**
     * Outside navigation, sensor heading replaces bearing. In walking real navigation it goes to
     * the overlay's car heading and bearing is left alone. Other navigation modes ignore it.
     */
    private class BearingListener implements Listener.GenericListener<OrientationEvent> {

        @Override
        public void onEvent(OrientationEvent event) {
            if (!isNaviMode()) {
                bearing = event.getHeading();
                refreshMap();
            } else if (isNaviMode() && NaviStatus.NAVI_WALK.isActive()) {
                if (NaviStatus.REAL_NAVI.isActive()) {
                    mapController.setCarHeading(event.getHeading());
                    refreshMap();
                }
            }
        }
    }

    /**
     * Forwards smooth-tracking events from NaviSessionManager to onCarLocation.
     */
    private class CarLocationListener implements Listener.GenericListener<SmoothNaviEventInfo> {
        @Override
        public void onEvent(SmoothNaviEventInfo smoothNaviEventInfo) {
            onCarLocation(smoothNaviEventInfo);
        }
    }
}
