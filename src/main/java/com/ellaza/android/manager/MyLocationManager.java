/*
 * Holds the device's current position as a singleton LocationListener and spreads updates to city,
 * location and star-map listeners. startLocation creates the LocationClient on its first call and
 * registers this object on it. Later calls pass through a LastFrequencyReducer that posts a client
 * restart to the main handler. onLocationChanged converts each fix to 02 coordinates (cell fixes
 * are taken as they are) and stores it in lastLocation. It then rewrites myPoi, persists it as
 * JSON in ManagerPreferences.lastLocationPoint, refreshes the city by reverse query when needed,
 * and notifies listeners. Until the first fix, getLocation and getMyPoi fall back to that
 * persisted JSON or to AppConstants.defaultPoint.
 */
package com.ellaza.android.manager;

import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.AppConstants;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.controller.CityController;
import com.ellaza.android.listener.PoiSelectListener;
import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.RuntimeLog;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.mapbarmap.util.reducer.LastFrequencyReducer;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseQuery;
import com.ellaza.android.query.inverse.InverseResult;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.viewer.starmap.StarMapInfo;
import com.ellaza.mapdal.GpsTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置信息 管理类
 *
 */
public class MyLocationManager implements LocationListener {
	/**
	 * Becomes true only after the first startLocation has built the client, and
	 * restartLocationClient reads it to force the first configuration.
	 */
	private boolean inited;
	/**
	 * Starts true so the first fix triggers a city lookup. It is cleared on use and set again
	 * whenever myPoi reports it cannot be used.
	 */
	private boolean needCityUpdate = true;

	private static class InstanceHolder {
		private static final MyLocationManager INSTANCE = new MyLocationManager();
	}

	private MyLocationManager() {
	}

	public static MyLocationManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** 当前位置 */
	private Location lastLocation;
	/** 我的位置 */
	private Poi myPoi = new Poi();
	
    private LocationClient locationClient = null;

    private WeakSuccinctListeners locationListeners = new WeakSuccinctListeners();
    private WeakSuccinctListeners cityListeners = new WeakSuccinctListeners();
    private WeakGenericListeners<StarMapInfo> starMapListeners = new WeakGenericListeners<StarMapInfo>();
    /** 定位服务信息*/
    private int locationModeCache;
    /** 优先级的值 */
	private int locationPriority = 273;
	/**
	 * Receives raw GPS fixes before they are converted to 02 coordinates.
	 */
	private GpsTracker gpsTracker = GpsTracker.getInstance();
	/**
	 * Reused as the output point for GpsLocationManager on every GPS fix, to avoid an allocation
	 * per fix.
	 */
	private Point tempPoint = new Point();
    
    public void addCityListener(Listener.SuccinctListener listener){
        cityListeners.add(listener);
    }
    
    public void addStarMapListener(Listener.GenericListener<StarMapInfo> listener){
    	starMapListeners.add(listener);
    }
    
    public void addLocationListener(Listener.SuccinctListener listener) {
        locationListeners.add(listener);
    }

	/** 缓存一个Point 对象，经纬度不变时复用 */
	private Point cachedPoint;

	/**
	 * 获取Point 对象之前，此类必须已经通过定位模块拿到了 经纬度，否则返回默认经纬度
	 */
	private Point getLocationPoint() {
		// Coordinates are compared after the integer cast, so the same Point instance is returned
		// to every caller while the position is unchanged at that precision.
		Location loc = getLocation();
		int lon = GISUtils.castToInt(loc.getLongitude());
		int lat = GISUtils.castToInt(loc.getLatitude());
		if (cachedPoint == null || cachedPoint.x != lon || cachedPoint.y != lat) {
			cachedPoint = new Point(lon, lat);
		}
		return cachedPoint;
	}

    // 获取位置信息
	@NonNull
    public Location getLocation() {
		// Once a fix has arrived, the live lastLocation object is returned. Before that, a fresh
		// Location is built on each call.
		if (lastLocation != null) {
			return lastLocation;
		}
    	Location newLocation = new Location("custom");
    	// The JSON written by saveLocationToCache, where LOCATION_LON and LOCATION_LAT hold
    	// integer point coordinates.
    	String locationStr = ManagerPreferences.lastLocationPoint.get();
    	if (!StringUtil.isEmpty(locationStr)) {
    		JSONObject json;
    		try {
    			json = new JSONObject(locationStr);
    			Point point = new Point();
    			point.x = json.getInt("LOCATION_LON");
    			point.y = json.getInt("LOCATION_LAT");
    			GISUtils.pointToLocation(point, newLocation);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
        } else {
        	GISUtils.pointToLocation(AppConstants.defaultPoint, newLocation);
        }

    	return newLocation;
    }

	public Poi getMyPoi() {
		// After a fix, myPoi holds whatever saveMyLocation or the latest refreshMyPoi callback put
		// there.
		if (lastLocation != null) {
			return myPoi;
		}

		String locationStr = ManagerPreferences.lastLocationPoint.get();
		if (StringUtil.isEmpty(locationStr)) {
			// With no cache, myPoi gets the "my location" label and the default point.
			myPoi.setCustomName(GlobalUtil.getContext().getString(R.string.my_location));
			myPoi.setPoint(AppConstants.defaultPoint);
		} else {
			JSONObject json;
			try {
				json = new JSONObject(locationStr);
				// The cached name is set as the plain name rather than the custom name.
				// saveLocationToCache always writes the "my location" string here.
				myPoi.setName(json.getString("LOCATION_NAME"));
				myPoi.setLon(json.getInt("LOCATION_LON"));
				myPoi.setLat(json.getInt("LOCATION_LAT"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return myPoi;
	}


	/**
	 * 刷新指针的位置，显示 “我的位置” 四个字
	 */
	public void refreshMyPoi(final PoiSelectListener resultListener) {

		// Reverse-queries myPoi's current point. Either callback replaces myPoi with a new Poi, so
		// the accuracy description and location type set by saveMyLocation are replaced by the
		// query result.
		InverseQuery.queryAsync(myPoi.getPoint(), new InverseListener() {

			@Override
			public void onPoi(Poi poi) {
				myPoi = poi;
				applyMyPoi();
			}

			@Override
			public void onInverseResult(InverseResult result) {

                myPoi = result.toPoi();
                applyMyPoi();
			}

            private void applyMyPoi() {

                // The replacement Poi gets the "my location" label back. The city is stored as
                // lastCity only when non-empty, and the listener, which must not be null, is
                // called last.
                myPoi.setCustomName(GlobalUtil.getResources().getString(R.string.my_location));
                if (!StringUtil.isEmpty(myPoi.getCity())) {
                    ManagerPreferences.lastCity.set(myPoi.getCity());
                }
                resultListener.onPoiSelected(myPoi);
            }
		});
    }

	private void saveMyLocation(Location location) {
		Point point = new Point();
		// Each fix rewrites the point, stores the accuracy as a string in the description and
		// stores the provider name as the location type.
		GISUtils.locationToPoint(location, point);
		myPoi.setCustomName(GlobalUtil.getContext().getString(R.string.my_location));
		myPoi.setPoint(point);
		myPoi.setDiscription(String.valueOf(location.getAccuracy()));
        myPoi.setLocationType(location.getProvider());
		// Persisting on every fix lets getLocation and getMyPoi fall back to the last fix before
		// the next one arrives.
		saveLocationToCache();
	}

    private void saveLocationToCache() {
        // The keys must match the ones read back in getLocation and getMyPoi.
        JSONObject json = new JSONObject();
        try {
            json.put("LOCATION_NAME", GlobalUtil.getContext().getString(R.string.my_location));
            json.put("LOCATION_LON", myPoi.getPoint().x);
            json.put("LOCATION_LAT", myPoi.getPoint().y);
            json.put("LOCATION_TYPE", myPoi.getLocationType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ManagerPreferences.lastLocationPoint.set(json.toString());
    }

    /**
     * onLocationChanged
     * 1.lastLocation = GISUtils.getLocation02(location);
     * 2.设置location实体 为最新值 保存 myPoi 数据
     * 3.通知数据到达
     * 4.获取星图数据到达
     * 5.内部无广播操作
     */
	@Override
	public void onLocationChanged(Location location) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onLocationChanged -->> location02or84 = " + location);
		
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.d(LogTag.LOCATION, " -->> onLocationChanged");
		}
		if (Log.isLoggable(LogTag.MY_POSITION, Log.VERBOSE)) {
			Log.d(LogTag.MY_POSITION, " -->> location02or84 = " + location);
		}
		Location location02;
		// GPS定位点需要自行转换 gps84to02
		if ("gps".equalsIgnoreCase(location.getProvider())) {
			// 传递84坐标
			gpsTracker.onLocationChanged(location);
			// 转02坐标
			location02 = GISUtils.getLocation02(location);
			GpsLocationManager.getInstance().updateLocation(location, tempPoint);

		} else if ("cell".equalsIgnoreCase(location.getProvider())) {
			// 基站定位，直接赋值
			location02 = location;
		} else {
			location02 = GISUtils.getLocation02(location);
		}
		// Set before saveMyLocation so that hasLocation and getLocation already reflect this fix.
		lastLocation = location02;
		// 保存我的位置
        saveMyLocation(location02);
		
		// An unusable myPoi forces the city refresh below on this fix.
		if (!myPoi.getCouldUse()) {
			needCityUpdate = true;
		}
		if (needCityUpdate) {
			needCityUpdate = false;
			Point point = new Point();
			CityManager.getInstance();
	        GISUtils.locationToPoint(lastLocation, point);
	        String city = CityController.CityControllerHolder.INSTANCE.getCityName(point);
			// Statistics get the converted location, the city name from CityController and the
			// current wall-clock time rather than the fix time.
			MapbarMobStat.setLocationInfo(lastLocation.getLatitude(),
					lastLocation.getLongitude(), lastLocation.getAccuracy(),
					lastLocation.getAltitude(), System.currentTimeMillis(),
					city);
			// City listeners are notified asynchronously, only after the reverse query has
			// replaced myPoi and stored lastCity.
			refreshMyPoi(new PoiSelectListener() {

				@Override
				public void onPoiSelected(Poi poi) {
					notifyCityListeners();
				}
			});
		}
        
        // Accuracy and altitude come from the raw fix, while the timestamp comes from the
        // converted one. The same StarMapInfo instance is mutated and resent on every call.
        startMapInfo.setTitle(String.valueOf(location.getAccuracy()));
        startMapInfo.setInfo(String.valueOf(location.getAltitude()));
        startMapInfo.setTimestamp(lastLocation.getTime());
        
		startMapInfo.setChangeType(StarMapInfo.GPSInfoChangeType.STARMAP_INFO_CHANGE);
        // Location listeners fire on every fix, after myPoi and the cache are updated, usually
        // before the city refresh completes.
        locationListeners.conveyEvent();
		starMapListeners.conveyEvent(startMapInfo);

	}

	/**
	 * One StarMapInfo is shared by all provider callbacks. The change type tells listeners whether
	 * the full info or only the title and status changed.
	 */
	private StarMapInfo startMapInfo = new StarMapInfo();

	@Override
	public void onProviderDisabled(String provider) {
		// 对应信息提示框 定位不可用
		startMapInfo.setStatus(2);
		// The status values set in the provider callbacks are 2 for disabled and 1 for enabled.
		startMapInfo.setChangeType(StarMapInfo.GPSInfoChangeType.STARMAP_TITLE_CHANGE);
		starMapListeners.conveyEvent(startMapInfo);
	}
    
    @Override
	public void onProviderEnabled(String provider) {
		// 对应信息提示框 正在搜索
		startMapInfo.setStatus(1);
		startMapInfo.setChangeType(StarMapInfo.GPSInfoChangeType.STARMAP_TITLE_CHANGE);
		starMapListeners.conveyEvent(startMapInfo);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// The status is left unchanged and only a title-change notice is resent.
		startMapInfo.setChangeType(StarMapInfo.GPSInfoChangeType.STARMAP_TITLE_CHANGE);
		starMapListeners.conveyEvent(startMapInfo);
	}

	/**
	 * Runs the restart on the thread of GlobalUtil's handler, where the reducer posts it.
	 */
	private Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			restartLocationClient();
		}
	};
	private static final int reduceIntervalMs = 1000;
	/**
	 * startLocation calls after the first go through highFrequency with a 1000 ms interval, and
	 * lowFrequency posts the restart to the handler.
	 */
	private LastFrequencyReducer frequencyReducer = new LastFrequencyReducer(reduceIntervalMs) {
		@Override
		public void lowFrequency() {
			GlobalUtil.getHandler().post(updateTask);
		}
	};

	/**
	 * Reconfigures only when the client was never set up or the requested mode differs from the
	 * applied priority. For example, a second startLocation with the same mode does nothing, while
	 * a different mode leads to configureClient plus reStart.
	 */
	private void restartLocationClient() {
		// These local copies only feed the log line.
		boolean inited = this.inited;
		int currentUseModule = locationPriority;
		int provider = this.locationModeCache;
		boolean started = locationClient.isStarted();

		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.d(LogTag.LOCATION, " -->> , inited = " + inited + "\n, currentUseModule = " + currentUseModule + "\n, locationModeCache = " + provider + "\n, locationClient.isStarted() = " + started + "\n");
		}
		if (!inited || locationPriority != this.locationModeCache) {
			configureClient(this.locationModeCache);
			// start is used for a stopped client and reStart for a running one, so the new option
			// takes effect either way.
			if (!locationClient.isStarted()) {
				locationClient.start();
			} else {
				locationClient.reStart();
			}
		}
	}


	public boolean isInited() {
		return inited;
	}

	public boolean hasLocation() {
		return lastLocation != null;
	}


	/**
	 * A new option is built each time. locationPriority records the applied mode so that
	 * restartLocationClient can compare against it.
	 */
	private void configureClient(int priority) {
		LocationClientOption option = new LocationClientOption();
		/** 设置定位模式 */
		option.setPriority(priority);
		/** 设置访问网络类型为外网 */
		option.setHostType(LocationClientOption.HostType.WIRELESS);
		/** 设置返回的定位结果坐标类型 */
		option.setGPSCoorType("wd");
		/** 设置定位结果类型 */
		option.setResultType(2);
		locationClient.setOption(option);
		locationPriority = priority;
	}

	/**
	 * The mode is stored first because restartLocationClient reads it. The first call restarts
	 * synchronously while inited is still false, so configuration always runs then. Later calls
	 * are debounced.
	 */
	public void startLocation(int locationServiceType) {
		this.locationModeCache = locationServiceType;
		if (!inited) {
			locationClient = new LocationClient(GlobalUtil.getContext());
			locationClient.addListener(this);
			restartLocationClient();
			inited = true;
		} else {
			frequencyReducer.highFrequency();
		}
	}

	/**
	 * Called only from the refreshMyPoi callback in onLocationChanged.
	 */
	private void notifyCityListeners() {
		cityListeners.conveyEvent();
	}
}
