/*
 * Tracks the device's location state and, once a city is known, stores a numeric push tag for it.
 * One instance, created lazily by LocationHolder and aliased by Holder and InstanceHolder,
 * registers two listeners on MyLocationManager in its constructor. Location events trigger the
 * day/night check. City events resolve the city name, start the tag work on a background thread
 * and send the first-location event. Every instance method except the three getters builds a join
 * point and dispatches a closure carrying this, its arguments and the join point. The tag data
 * flows from setCityTag(name) through loadCitiesJson, setCityTag(name, cities), findCityTag and
 * setTag to saveCityTag, each dispatched method taking the parameters of the static method after
 * it.
 */
package com.ellaza.android.controller;

import android.content.Context;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.manager.DayNightModeManager;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.controller.CityManager;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@TraceAnnotation
public class LocationController {
    /**
     * Static parts for the nine dispatched methods, set once by initPointcuts when the class
     * initializes; the two setCityTag overloads get separate parts with their own parameter lists.
     */
    private static JoinPoint.StaticPart getLastLocationPointcut = null;
    private static JoinPoint.StaticPart sendMyPointPointcut = null;
    private static JoinPoint.StaticPart sendFirstLocationPointcut = null;
    private static JoinPoint.StaticPart initPointcut = null;
    private static JoinPoint.StaticPart updatePointcut = null;
    private static JoinPoint.StaticPart forceUpdatePointcut = null;
    private static JoinPoint.StaticPart setCityTagPointcut = null;
    private static JoinPoint.StaticPart setCityTagsPointcut = null;
    private static JoinPoint.StaticPart setTagPointcut = null;

    private MyLocationManager locationManager;
    private Listener.SuccinctListener locationListener;
    private Listener.SuccinctListener cityListener;

    /**
     * Last Poi delivered by LocationPoiListener; package-private so that listener can write it,
     * and preferred by getMyPoint over the manager's Poi.
     */
    Poi cachedPoi;

    /**
     * Holder, both InstanceHolder fields and LocationHolder expose one object; only LocationHolder
     * constructs it, on first access.
     */
    public static final class Holder {
        public static final LocationController instance = LocationHolder.instance;
    }

    public static final class InstanceHolder {
        public static final LocationController INSTANCE = LocationHolder.instance;
        public static final LocationController instance = LocationHolder.instance;
    }

    public static final class LocationHolder {
        public static final LocationController instance = new LocationController();
    }

    static {
        // Runs at class initialization, before LocationHolder can construct the instance, so the
        // constructor's listeners can dispatch from their first event.
        initPointcuts();
    }

    private static void initPointcuts() {
        Factory factory = new Factory("LocationController.java", LocationController.class);
        getLastLocationPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLastLocationForInverse", "com.ellaza.android.controller.LocationController", "", "", "", "void"), 113);
        sendMyPointPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendMyPointSuccessEvent", "com.ellaza.android.controller.LocationController", "", "", "", "void"), 127);
        sendFirstLocationPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendFirstLocationChangeEvent", "com.ellaza.android.controller.LocationController", "", "", "", "void"), 134);
        initPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", "com.ellaza.android.controller.LocationController", "", "", "", "void"), 150);
        updatePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "update", "com.ellaza.android.controller.LocationController", "", "", "", "void"), 159);
        forceUpdatePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "forceUpdateMode", "com.ellaza.android.controller.LocationController", "", "", "", "void"), 165);
        setCityTagPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setCityTag", "com.ellaza.android.controller.LocationController", "java.lang.String", "cityName", "", "void"), 190);
        setCityTagsPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setCityTag", "com.ellaza.android.controller.LocationController", "java.lang.String:java.lang.String", "cityName:cities", "", "void"), 223);
        setTagPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setTag", "com.ellaza.android.controller.LocationController", "java.lang.String", "sub", "", "void"), 256);
    }

    private void forceUpdateMode() {
        try {
            JoinPoint joinPoint = Factory.makeJP(forceUpdatePointcut, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            dispatcher.dispatch(new LocationControllerCall(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    static final void applyLocationMode(LocationController locationController, JoinPoint joinPoint) {
        boolean isBackGround = GlobalUtil.isBackGround();
        boolean isNaving = NaviStatus.NAVIGATING.isActive();
        if (Log.isLoggable(LogTag.LOCATION, Log.DEBUG)) {
            Log.i(LogTag.LOCATION, " -->> , isBackGround = " + isBackGround + "\n, isNaving = " + isNaving + "\n");
        }
        // Example: backgrounded or navigating gives mode 1, foreground and not navigating gives
        // 273; the value goes straight to startLocation.
        int mode = (isBackGround || isNaving) ? 1 : 273;
        MyLocationManager.getInstance().startLocation(mode);
    }

    public static LocationController getInstance() {
        return LocationHolder.instance;
    }

    static final void registerPoiListener(LocationController locationController, JoinPoint joinPoint) {
        // Without a current Poi nothing is refreshed, so no listener is registered and no my-point
        // event follows.
        if (locationController.locationManager.getMyPoi() == null) {
            return;
        }
        // The listener stores the refreshed Poi as cachedPoi and then calls
        // sendMyPointSuccessEvent.
        locationController.locationManager.refreshMyPoi(new LocationPoiListener(locationController));
    }

    /**
     * Forces a mode update only while the manager reports itself not initialized;
     * forceUpdateIfLocated is the opposite case.
     */
    static final void forceUpdateIfUnlocated(LocationController locationController, JoinPoint joinPoint) {
        if (!locationController.locationManager.isInited()) {
            locationController.forceUpdateMode();
        }
    }

    static final void postFirstLocationChange(LocationController locationController, JoinPoint joinPoint) {
        EventManager.getInstance().sendToCycle(R.id.event_location_data_first_change);
    }

    static final void sendMyPointChangeEvent(LocationController locationController, JoinPoint joinPoint) {
        EventManager.getInstance().sendToCycle(R.id.event_location_myPoint_change);
    }

    private void setCityTag(String cityName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(setCityTagPointcut, this, this, cityName);
            AspectDispatcher dispatcher = AspectDispatcher.getInstance();
            Object[] args = new Object[]{this, cityName, joinPoint};
            dispatcher.dispatch(new StringArgInvocation(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    private void setCityTag(String cityName, String cities) {
        try {
            JoinPoint joinPoint = Factory.makeJP(setCityTagsPointcut, this, this, cityName, cities);
            AspectDispatcher dispatcher = AspectDispatcher.getInstance();
            Object[] args = new Object[]{this, cityName, cities, joinPoint};
            dispatcher.dispatch(new TwoStringInvocation(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    static final void loadCitiesJson(LocationController locationController, String cityName, JoinPoint joinPoint) {
        // Returns before touching the assets when StringUtil.isNull reports the name, so no tag
        // work happens.
        if (StringUtil.isNull(cityName)) {
            return;
        }
        InputStream localfile = null;
        try {
            try {
                Context mcx = GlobalUtil.getContext();
                localfile = mcx.getAssets().open("push/cities.json");
                // The buffer is sized from available() and filled by a single read, then decoded
                // as UTF-8 text.
                byte[] array = new byte[localfile.available()];
                localfile.read(array);
                String arrayStr = EncodingUtils.getString(array, "UTF-8");
                // This call sits inside the try, so an Exception raised further along this path is
                // printed and logged here rather than reaching the caller.
                locationController.setCityTag(cityName, arrayStr);
            } catch (Exception e) {
                e.printStackTrace();
                if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
                    Log.i(LogTag.PUSH, " -->> 城市解析出错 ");
                }
            }
        } finally {
            // The stream is closed whether or not reading succeeded; a failure while closing is
            // only printed.
            if (localfile != null) {
                try {
                    localfile.close();
                } catch (IOException iioe) {
                    iioe.printStackTrace();
                }
            }
        }
    }

    // Takes the line of the cities list that holds the city name.
    static final void findCityTag(LocationController locationController, String cityName, String cities, JoinPoint joinPoint) {
        int index = cities.indexOf(cityName);
        if (index != -1) {
            // A match on the first entry has no newline before it, so the slice runs from 0 to the
            // first newline; example: cities "11:A\n12:B\n" with name "A" gives "11:A".
            if (!(cities.substring(0, index)).contains("\n")) {
                locationController.setTag(cities.substring(0, cities.indexOf("\n")));
            } else {
                // Otherwise the slice starts at the newline before the match and ends at the next
                // one; name "B" in the same text gives "\n12:B", whose leading newline saveCityTag
                // trims away.
                String substring = cities.substring(0, index);
                int indexOfLN = substring.lastIndexOf("\n");
                locationController.setTag(cities.substring(indexOfLN, cities.indexOf("\n", index)));
            }
        } else {
            // A name absent from the list is only logged; no tag is set and the stored preference
            // stays as it was.
            if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
                Log.i(LogTag.PUSH, " -->> " + "不存在该城市TAG");
            }
        }
    }

    private void setTag(String sub) {
        try {
            JoinPoint joinPoint = Factory.makeJP(setTagPointcut, this, this, sub);
            AspectDispatcher dispatcher = AspectDispatcher.getInstance();
            Object[] args = new Object[]{this, sub, joinPoint};
            dispatcher.dispatch(new LocationSetTagTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    // The tag is the part of the line before the first ':'.
    static final void saveCityTag(LocationController locationController, String value, JoinPoint joinPoint) {
        // Example: "\n12:B" trims to "12:B", so arr[0] is "12".
        String[] arr = value.trim().split(":");
        String curTag = String.valueOf(AppPreferences.cityNameTag.get());

        // Push tags are replaced only when the stored tag differs after trimming both sides; the
        // preference is written either way, as an Integer parsed from arr[0].
        if (!curTag.trim().equals(arr[0].trim())) {
            PushController.getInstance().replaceTags(
                    GlobalUtil.getContext(), curTag, arr[0]);

        }
        AppPreferences.cityNameTag.set(Integer.valueOf(arr[0]));
    }

    /**
     * Mirror of forceUpdateIfUnlocated: forces a mode update only once the manager reports itself
     * initialized.
     */
    static final void forceUpdateIfLocated(LocationController locationController, JoinPoint joinPoint) {
        if (locationController.locationManager.isInited()) {
            locationController.forceUpdateMode();
        }
    }

    public Poi getLastLocation() {
        return this.locationManager.getMyPoi();
    }

    public void getLastLocationForInverse() {
        try {
            JoinPoint joinPoint = Factory.makeJP(getLastLocationPointcut, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            dispatcher.dispatch(new ScreenClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    public Poi getMyPoint() {
        // Until LocationPoiListener has delivered a Poi, this falls back to the manager's current
        // one.
        return this.cachedPoi == null ? this.locationManager.getMyPoi() : this.cachedPoi;
    }

    public void init() {
        try {
            JoinPoint joinPoint = Factory.makeJP(initPointcut, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            dispatcher.dispatch(new IllegalInfoInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    public boolean isLocated() {
        return this.locationManager.hasLocation();
    }

    public void sendFirstLocationChangeEvent() {
        try {
            JoinPoint joinPoint = Factory.makeJP(sendFirstLocationPointcut, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            dispatcher.dispatch(new StyleRefreshCall(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    public void sendMyPointSuccessEvent() {
        try {
            JoinPoint joinPoint = Factory.makeJP(sendMyPointPointcut, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            dispatcher.dispatch(new LocationControllerSendMyPointChangeEventInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    public void update() {
        try {
            JoinPoint joinPoint = Factory.makeJP(updatePointcut, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            dispatcher.dispatch(new LocationUpdateTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    private LocationController() {
        // Each location event only asks DayNightModeManager for its periodic check.
        this.locationListener = new Listener.SuccinctListener() {
            @Override
            public void onEvent() {
                if (Log.isLoggable(LogTag.LOCATION, Log.DEBUG)) {
                    Log.i(LogTag.LOCATION, " -->>LocationController onEvent");
                }
                DayNightModeManager.getInstance().checkPeriodically();
            }
        };
        this.cityListener = new Listener.SuccinctListener() {
            @Override
            public void onEvent() {
                String cityName;
                // Resolves the city of the manager's current point; a CityNoExistException skips
                // both the delayed tag thread and the first-location event.
                try {
                    cityName = CityManager.getInstance()
                            .getCityAt(MyLocationManager.getInstance().getMyPoi().getPoint())
                            .getName();

                    // The tag work runs on a new thread so the wait does not block the listener;
                    // an interrupt prints its trace and skips setCityTag.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits 20 seconds before parsing the city list
                                Thread.sleep(20000L);
                                if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
                                    Log.i(LogTag.PUSH, " -->> 开始解析城市 ");
                                }
                                setCityTag(cityName);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    // Sent right after the thread starts, without waiting for the tag work.
                    LocationController.this.sendFirstLocationChangeEvent();
                } catch (CityManager.CityNoExistException e) {
                    e.printStackTrace();
                }

            }
        };
        if (Log.isLoggable(LogTag.LOCATION, Log.DEBUG)) {
            Log.d(LogTag.LOCATION, " -->>LocationController init ");
        }
        this.locationManager = MyLocationManager.getInstance();
        // Listeners are added once, on first construction; this class removes neither of them.
        this.locationManager.addLocationListener(this.locationListener);
        this.locationManager.addCityListener(this.cityListener);
    }

    /**
     * The unchecked cast lets the original Throwable propagate unchanged; the RuntimeException
     * return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exc) throws  T {
        throw ((T) exc);        
    }

}
