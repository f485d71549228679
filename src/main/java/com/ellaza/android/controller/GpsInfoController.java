/*
 * Tracks the device's GPS state through a lazily created singleton. Its constructor registers a
 * GpsStatus listener with the system LocationManager. Each satellite-status callback refreshes a
 * cached GpsStatus and hands it to both GpsTracker and a SatelliteInfo used for counting
 * satellites. Start and stop events post a GPS status-change event to EventManager and notify
 * subscribers added through addGpsStatusChangedListener. getGpsConnectStatus combines the
 * provider's enabled flag with NaviController's connection flag.
 */
package com.ellaza.android.controller;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.mapdal.GpsTracker;

import java.util.Iterator;

/**
 * GPS和定位相关内容
 **/

@TraceAnnotation
public class GpsInfoController {


	/**
	 * This is the same instance the constructor registers with LocationManager.
	 */
	private final GpsStatusListener gpsStatusListener = new GpsStatusListener();

	private SatelliteInfo satelliteInfo = new SatelliteInfo();

	private LocationManager locationManager = null;

	private WeakSuccinctListeners listeners;

	public static enum GpsConnectStatus {
		GPS_OPEN,
		GPS_CLOSE,
		GPS_CONNECTION_SUCCESS;
	}

	/**
	 * 单实例对象持有器。第一次调用的时候才会触发实例化，JVM保证类装载和初始化之间的同步。<br>
	 */
	public static final class GpsInfoControllerHolder {
		/**
		 * Reads InstanceHolder, so both holders and getInstance yield the same object.
		 */
		public static final GpsInfoController instance = InstanceHolder.INSTANCE;
	}

	public static final class InstanceHolder {
		public static final GpsInfoController INSTANCE = new GpsInfoController();
	}

	/**
	 * 获得单实例对象。
	 */
	public static GpsInfoController getInstance() {
		return InstanceHolder.INSTANCE;
	}


	public void addGpsStatusChangedListener(
							Listener.SuccinctListener listener) {
		this.listeners.add(listener);
	}

	@SuppressWarnings("deprecation")
	public GpsConnectStatus getGpsConnectStatus() {
		// The else-if rechecks the provider, so once it is enabled only NaviController's flag
		// decides between success and open.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return GpsConnectStatus.GPS_CLOSE;
		} else if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& NaviController.InstanceHolder.INSTANCE.isGpsConnected()) {
			return GpsConnectStatus.GPS_CONNECTION_SUCCESS;
		} else {
			return GpsConnectStatus.GPS_OPEN;
		}
	}

	public int getHop() {
		return GpsTracker.getInstance().getGpsInfo().hop;
	}

	public int getSatelliteCount() {
		if (null != satelliteInfo) {
			return satelliteInfo.getSatelliteCount();
		} else {
			return 0;
		}
	}

	private class GpsStatusListener implements GpsStatus.Listener {

		private GpsStatus gpsStatus = null;

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {

			// Start and stop share the same handling: a cycle event plus a notification to every
			// registered subscriber.
			case GpsStatus.GPS_EVENT_STARTED:// 定位启动
				EventManager.getInstance().sendToCycle(
						R.id.event_system_gps_status_change);
				listeners.conveyEvent();
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:// 卫星状态改变
				try {
					// The first callback passes null so a new GpsStatus is created; later calls
					// pass the cached one to be refilled.
					if (gpsStatus == null) {
						gpsStatus = locationManager.getGpsStatus(null);
					} else {
						gpsStatus = locationManager.getGpsStatus(gpsStatus);
					}
					GpsTracker.getInstance().onSatelliteStatusChanged(
							gpsStatus.getSatellites());
					satelliteInfo.setGpsStatus(gpsStatus);
					// The satellite refresh triggers an electron-eye count update only while that
					// navigation state is active.
					if (NaviStatus.ELECTRONING.isActive()) {
						EventManager.getInstance().sendToCycle(
								R.id.event_electron_eye_count_update);
					}
				} catch (Exception e) {
					// Any failure during the refresh is swallowed and only logged, so that status
					// update is simply skipped.
					if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.DEBUG)) {

						Log.i(LogTag.SYSTEM_ANDROID,
								" -->> , this = " + this
										+ "，之所以加这个异常捕获，是因为部分7.0机型会出现GpsStatus中的卫星数组为空的情况 ");
					}
				}

				break;
			case GpsStatus.GPS_EVENT_STOPPED:// 定位结束
				EventManager.getInstance().sendToCycle(
						R.id.event_system_gps_status_change);
				listeners.conveyEvent();
				break;
			// The first fix is ignored here.
			case GpsStatus.GPS_EVENT_FIRST_FIX:// 第一次定位
				break;
			}
		}
	}

	private GpsInfoController() {
		locationManager = (LocationManager) GlobalUtil.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		listeners = new WeakSuccinctListeners();
		try {
			// A failed registration is only logged; no status callbacks follow, and the satellite
			// count then stays 0.
			locationManager.addGpsStatusListener(gpsStatusListener);
		} catch (Exception ex) {
			if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.DEBUG)) {

				Log.i(LogTag.SYSTEM_ANDROID, " -->> , this = " + this
						+ ", ex.getMessage() = " + ex.getMessage());
			}
		}

	}

	public static class SatelliteInfo extends BaseEventInfo {
		private GpsStatus gpsStatus;

		public int getSatelliteCount() {
			// Returns 0 until the first satellite-status event has stored a GpsStatus.
			if (null == gpsStatus) {
				return 0;
			}
			int maxSatellites = gpsStatus.getMaxSatellites();
			// 使用遍历方式取的可见卫星数目
			Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
			int count = 0;
			// Only satellites with a positive SNR are counted. The loop stops once the count
			// exceeds maxSatellites. For example, 12 listed satellites of which 7 have SNR above 0
			// yield 7.
			while (iters.hasNext() && count <= maxSatellites) {
				GpsSatellite satellite = iters.next();
				if (satellite.getSnr() > 0) {
					count++;
				}
			}
			return count;
		}

		public void setGpsStatus(GpsStatus gpsStatus) {
			this.gpsStatus = gpsStatus;
		}
	}
}
