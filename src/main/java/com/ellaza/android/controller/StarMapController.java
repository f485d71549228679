/*
 * Holds the state behind the star-map screen: GPS status, the latest accuracy, altitude and time
 * info, and the device orientation. Listeners registered in the private constructor on
 * MyLocationManager and OrientationManager copy incoming data into fields and post event ids to
 * EventManager, after which the screen reads the text getters. Status updates and info resets go
 * through AspectDispatcher.around, which receives a join point and a closure holding this
 * controller. Getters format the stored info and substitute placeholders or zeros whenever GPS is
 * not connected.
 */
package com.ellaza.android.controller;

import android.content.Context;
import android.location.LocationManager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.overlay.OrientationEvent;
import com.ellaza.android.manager.overlay.OrientationManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.starmap.StarMapInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Calendar;

/**
 * <p>
 * <b>Description: </b> 星图控制类
 */
@TraceAnnotation
public class StarMapController {

    /**
     * Set alongside gpsStatus in updateGpsStatus; it is true exactly when the status is
     * GPS_CONNECTION_SUCCESS.
     */
    public boolean gpsConnected = false;

    /**
     * 将gps状态信息封装到一个枚举类中
     */
    public enum GpsConnectStatus {
        GPS_OPEN, GPS_CLOSE, GPS_CONNECTION_SUCCESS,
    }
    
    public static final class StarMapHolder {
        /**
         * Created when StarMapHolder is first touched, which also registers both listeners.
         */
        public static final StarMapController INSTANCE =new StarMapController();
    }

    /**
     * Last title produced by getTitle; it is kept as-is when the status matches no case.
     */
    private String titleText;

    /**
     * Null until the first info event, a reset or a call to getStarMapInfo.
     */
    private StarMapInfo starMapInfo;

    private MyLocationManager infoManager = MyLocationManager.getInstance();

    private OrientationManager sensorManager;

    /**
     * Null until the first orientation event arrives.
     */
    private float[] sensorValues = null;

    private float sensorAzimuth = 0.0f;

    /**
     * Stays GPS_CLOSE until the first status update.
     */
    private GpsConnectStatus gpsStatus = GpsConnectStatus.GPS_CLOSE;

    private final Listener.GenericListener<OrientationEvent> sensorListener = new Listener.GenericListener<OrientationEvent>() {
        @Override
        public void onEvent(OrientationEvent eventInfo) {
            if (eventInfo == null) {
                return;
            }
            if (Log.isLoggable(LogTag.STAR_MAP, Log.VERBOSE)) {
                Log.d(LogTag.STAR_MAP, " -->> 传感器监听器, this = " + this + ", eventInfo.getmValues()= " + eventInfo.getValues());
            }
            // Heading and raw values are stored before posting, so screen handlers that react to
            // the event read the new data.
            sensorAzimuth = eventInfo.getHeading();
            sensorValues = eventInfo.getValues();
            EventManager.getInstance().sendToCycle(R.id.event_star_map_sensor_change);
        }
    };

    /**
     * 更新星图精度、海拔信息
     */
    private Listener.GenericListener<StarMapInfo> gpsInfoListener = new Listener.GenericListener<StarMapInfo>() {
        @Override
        public void onEvent(StarMapInfo eventInfo) {
            if (eventInfo == null) {
                return;
            }
            if (Log.isLoggable(LogTag.STAR_MAP, Log.VERBOSE)) {
                Log.d(LogTag.STAR_MAP, " -->> GPS时刻，精度海拔信息监听器, this = " + this + ", eventInfo.getGpsTitle = "
                        + eventInfo.getTitle() + ", eventInfo.getAltitude = " + eventInfo.getInfo() + ", eventInfo.getAccuracy = "
                        + eventInfo.getTitle() + ", eventInfo.getTime = " + eventInfo.getTimestamp() + ", eventInfo.eventTpye = "
                        + eventInfo.getChangeType());
            }

            StarMapInfo.GPSInfoChangeType eventType = eventInfo.getChangeType();

            // 根据不同的事件类型来发送不同的事件
            switch (eventType) {
                case STARMAP_INFO_CHANGE: {
                    // Fields are copied into the controller's own object rather than keeping the
                    // event instance.
                    if (starMapInfo == null) {
                        starMapInfo = new StarMapInfo();
                    }
                    starMapInfo.setTitle(eventInfo.getTitle());
                    starMapInfo.setInfo(eventInfo.getInfo());
                    starMapInfo.setTimestamp(eventInfo.getTimestamp());
                    // Status is refreshed before posting; when updateGpsStatus runs it posts
                    // event_star_map_gps_info_change too, so this id can arrive twice.
                    setGpsStatus();
                    EventManager.getInstance().sendToCycle(R.id.event_star_map_gps_info_change);
                    break;
                }
                case STARMAP_TITLE_CHANGE: {
                    setGpsStatus();
                    EventManager.getInstance().sendToCycle(R.id.event_star_map_title_change);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * @return the gpsStatus
     */
    public GpsConnectStatus getGpsStatus() {
        return gpsStatus;
    }

    /**
     * 初始化星图时，初始化星图状态
     */
    private StarMapController() {
        infoManager.addStarMapListener(gpsInfoListener);
        sensorManager = OrientationManager.getInstance();
        sensorManager.addListener(sensorListener);
    }

    /**
     * 初始化星图信息
     */
    public void initGpsStarMapInfo() {
        try {
            // The controller is both the this and the target object of the join point; the closure
            // state is {this, joinPoint}, the order ResetStarMapInfoWrapper reads back.
            JoinPoint joinPoint = Factory.makeJP(initStarMapJoinPoint, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, joinPoint};
            dispatcher.around(new ResetStarMapInfoWrapper(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Anything the advice throws, checked or not, leaves this method unchanged through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    private static JoinPoint.StaticPart initStarMapJoinPoint;

    static {
        // Runs once at class load, before any instance exists, so both join-point fields are set
        // before initGpsStarMapInfo or setGpsStatus can use them.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("StarMapController.java", StarMapController.class);
        // The modifier strings are the reflection flags for public (1) and private (2), matching
        // the two methods.
        initStarMapJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initGpsStarMapInfo", "com.ellaza.android.controller.StarMapController", "", "", "", "void"), 164);
        setGpsStatusJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setGpsStatus", "com.ellaza.android.controller.StarMapController", "", "", "", "void"), 184);
    }

    static final void resetStarMapInfo(StarMapController controller, JoinPoint joinPoint) {
        if (controller.starMapInfo == null) {
            controller.starMapInfo = new StarMapInfo();
        }
        // Zeroed values keep the text getters valid: accuracy and altitude read as "0", and a zero
        // timestamp makes date and time show placeholders.
        controller.starMapInfo.setInfo("0.0");
        controller.starMapInfo.setTitle("0.0");
        controller.starMapInfo.setTimestamp(0L);
        controller.setGpsStatus();
    }

    /**
     * Must stay without an initializer: it sits after the static block, so an initializer would
     * run later and overwrite what initJoinPoints assigned.
     */
    private static JoinPoint.StaticPart setGpsStatusJoinPoint;

    /**
     * 设置GPS的连接状态信息
     */
    private void setGpsStatus() {
        try {
            JoinPoint joinPoint = Factory.makeJP(setGpsStatusJoinPoint, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, joinPoint};
            // Same pattern as initGpsStarMapInfo, but with a StarMapInvoker closure and the
            // setGpsStatus join point.
            dispatcher.around(new StarMapInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void updateGpsStatus(StarMapController controller, JoinPoint joinPoint) {
        // 如果用户没有打开GPS
        LocationManager locationManager = (LocationManager) GlobalUtil.getContext().getSystemService(
                Context.LOCATION_SERVICE);

        // Provider off gives GPS_CLOSE; provider on with NaviController reporting connected gives
        // GPS_CONNECTION_SUCCESS; provider on otherwise gives GPS_OPEN.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            controller.gpsStatus = GpsConnectStatus.GPS_CLOSE;
            controller.gpsConnected=false;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && NaviController.InstanceHolder.INSTANCE.isGpsConnected()) {
            controller.gpsStatus = GpsConnectStatus.GPS_CONNECTION_SUCCESS;
            controller.gpsConnected=true;

        } else {
            controller.gpsStatus = GpsConnectStatus.GPS_OPEN;
            controller.gpsConnected=false;
        }

        // Posted in every branch, so screens refresh even when the status is unchanged.
        EventManager.getInstance().sendToCycle(R.id.event_star_map_gps_info_change);
    }

    /**
     * @return the accuracy
     */
    public String getAccuracyText() {
        // Goes through getStarMapInfo, so any status but connected yields "0.0" and thus "0".
        String accuracyText = getStarMapInfo().getTitle();
        // Keeps the integer part, so "12.7" becomes "12"; the string must contain a dot, since
        // indexOf returns -1 otherwise and substring throws.
        return accuracyText.substring(0, accuracyText.indexOf("."));
    }

    /**
     * @return the altitude
     */
    public String getAltitudeText() {
        String altitudeText = getStarMapInfo().getInfo();
        // Same truncation as accuracy: "45.3" becomes "45".
        return altitudeText.substring(0, altitudeText.indexOf("."));
    }

    /**
     * @return the date
     */
    public String getDateText() {

        // Reads the field directly, without the zeroing in getStarMapInfo; a zero timestamp, set
        // by resets and by that getter when not connected, shows placeholders.
        if (starMapInfo != null && starMapInfo.getTimestamp() != 0) {
            long timeStamps = starMapInfo.getTimestamp();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeStamps);
            // Calendar.MONTH is zero-based, hence the +1; the date uses the default time zone.
            return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                    + calendar.get(Calendar.DATE) + "日";
        }
        return "----年--月--日";
    }

    /**
     * @return the time
     */
    public String getTimeText() {
        if (starMapInfo != null && starMapInfo.getTimestamp() != 0) {
            long timeStamps = starMapInfo.getTimestamp();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeStamps);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            // Pads single digits: hour 9, minute 5, second 30 gives "09:05:30".
            return (hour > 9 ? hour : "0" + hour) + ":" +

            (minute > 9 ? minute : "0" + minute) + ":" +

            (second > 9 ? second : "0" + second);
        }
        return "--:--:--";
    }

    /**
     * @return the azimuth
     */
    public float getSensorAzimuth() {
        return sensorAzimuth;
    }

    public String getTitle() {
        // Each call re-reads the string resource for the current status.
        switch (gpsStatus) {
            case GPS_OPEN: {
                titleText = GlobalUtil.getResources().getString(R.string.starmap_title_gps_connection);
                break;
            }
            case GPS_CLOSE: {
                titleText = GlobalUtil.getResources().getString(R.string.starmap_title_gps_click_open);
                break;
            }
            case GPS_CONNECTION_SUCCESS: {
                titleText = GlobalUtil.getResources().getString(R.string.starmap_title_gps_success);
                break;
            }
            default:
                break;
        }
        return titleText;
    }

    /**
     * @return the starMapInfo
     */
    public StarMapInfo getStarMapInfo() {
        // When not connected, the fields are overwritten with zeros on every call, discarding info
        // stored by the listener, and the result is non-null; when connected, the field is
        // returned as stored and may still be null.
        if (gpsStatus != GpsConnectStatus.GPS_CONNECTION_SUCCESS) {
            if (starMapInfo == null) {
                starMapInfo = new StarMapInfo();
            }
            starMapInfo.setInfo("0.0");
            starMapInfo.setTitle("0.0");
            starMapInfo.setTimestamp(0L);
        }
        return starMapInfo;
    }

    /**
     * @return the sensorValues
     */
    public float[] getSensorValues() {
        return sensorValues;
    }

    // 不声明受检异常而重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is demanded; the
        // erased cast throws the original object unchanged.
        throw (T) thrown;
    }

}
