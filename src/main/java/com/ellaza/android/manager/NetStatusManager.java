/*
 * Tracks the device's network connection type and its Wi-Fi and GPS switch state as one
 * process-wide singleton. The first getInstance call builds the instance, and its constructor
 * registers a connectivity broadcast receiver on the global context. getNetType asks
 * ConnectivityManager for the active network only when needed and caches the mapped NetType. Each
 * connectivity broadcast clears that cache and notifies weak listeners, so the next query reads
 * fresh data. updateWifiStatus samples Wi-Fi and GPS state into a single shared NetStatus object,
 * which getStatus hands out.
 */
package com.ellaza.android.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.enavi.ar.jni.R;

import java.util.List;

public class NetStatusManager {

	/**
	 * Mutable holder written by updateWifiStatus; getStatus returns this same instance each time,
	 * so readers see later updates through it.
	 */
	public static class NetStatus {
		private boolean gpsEnabled;
		private boolean wifiEnabled;

		public boolean getGpsEnabled() {
			return gpsEnabled;
		}

		public boolean getWifiEnabled() {
			return wifiEnabled;
		}

		public void setGpsEnabled(boolean enable) {
			gpsEnabled = enable;
		}

		public void setWifiEnabled(boolean enable) {
			wifiEnabled = enable;
		}
	}


	public class NetStatusEvent extends BaseEventInfo {
	}

	public enum NetType {
		/**
		 * The constructor flag marks MOBILE and its 2G and 3G refinements as cellular; WIFI,
		 * UNKNOWN and DISCONNECT report false from isMobile.
		 */
		DISCONNECT(false), UNKNOWN(false), WIFI(false), MOBILE(true), MOBILE_2G(true), MOBILE_3G(true);

		private boolean mobile;

		private NetType(boolean isMobile) {
			mobile = isMobile;
		}

		public boolean isMobile() {
			return mobile;
		}
	}

	public class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Locks on the singleton while clearing the cached state, then notifies listeners with
			// a null event and posts the Wi-Fi status change to the event cycle, so consumers
			// query again instead of reading stale values.
			synchronized (NetStatusHolder.instance
) {
				resetState();
				listeners.conveyEvent(null);
				EventManager.getInstance().sendToCycle(cn.com.mirarex.android.navidog.R.id.event_system_wifi_status_change);
			}
		}
	}

	private static final class NetStatusHolder {
		private static final NetStatusManager instance = new NetStatusManager();
	}

	/**
	 * Cached until resetState; null means the next fetchNetworkInfo call queries
	 * ConnectivityManager again.
	 */
	private NetworkInfo networkInfo;
	private ConnectivityManager connectivityManager;
	private WeakGenericListeners<NetStatusEvent> listeners;
	/**
	 * Cached result of getNetType; null or DISCONNECT forces a fresh lookup on the next call.
	 */
	private NetType netType;
	private NetworkReceiver receiver = new NetworkReceiver();

	private NetStatus status = new NetStatus();

	@androidx.annotation.Nullable
	private NetworkInfo fetchNetworkInfo() {
		// Both the manager and the network info are fetched only when missing; any exception is
		// printed and swallowed, leaving the field null, so callers must handle a null return.
		if (connectivityManager == null) {
			try {
				connectivityManager = (ConnectivityManager) GlobalUtil.getContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (networkInfo == null && connectivityManager != null) {
			try {
				networkInfo = connectivityManager.getActiveNetworkInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return networkInfo;
	}

	public static NetStatusManager getInstance() {
		return NetStatusHolder.instance;
	}

	@androidx.annotation.NonNull
	private NetType toMobileType(@androidx.annotation.NonNull NetworkInfo info) {
		NetType type;
		// Only the listed older cellular subtypes get a generation; any other subtype, LTE
		// included, falls to the generic MOBILE.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			type = NetType.MOBILE_2G;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			type = NetType.MOBILE_3G;
			break;
		default:
			type = NetType.MOBILE;
			break;
		}
		return type;
	}

	@androidx.annotation.NonNull
	private NetType toNetType(@androidx.annotation.NonNull NetworkInfo info) {
		switch (info.getType()) {
		case ConnectivityManager.TYPE_MOBILE:
			return toMobileType(info);
		case ConnectivityManager.TYPE_WIFI:
			return NetType.WIFI;
		// Types other than mobile and Wi-Fi, such as Ethernet, map to UNKNOWN, which isConnected
		// still treats as connected.
		default:
			return NetType.UNKNOWN;
		}
	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		GlobalUtil.getContext().registerReceiver(receiver, filter);
	}

	private void resetState() {
		networkInfo = null;
		netType = null;
	}

	public void addListener(Listener.GenericListener<NetStatusEvent> listener) {
		listeners.add(listener);
	}

	public void updateWifiStatus() {	
		WifiManager manager =
		(WifiManager) GlobalUtil.getContext().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = manager.getConnectionInfo();
		wifiInfo.getSSID();
		int wifiState = manager.getWifiState();
		// 3 is WifiManager.WIFI_STATE_ENABLED
		boolean wifiEnabled = wifiState == 3;
		// GPS is assumed on unless the location permission is held and the GPS controller reports
		// GPS_CLOSE; without the permission it stays true, while a SecurityException forces false.
		boolean gpsEnabled = true;
		try {
			if(DeviceInfoUtil2.hasLocationPermission() && GpsInfoController.GpsInfoControllerHolder.instance.getGpsConnectStatus()==GpsInfoController.GpsConnectStatus.GPS_CLOSE){
				gpsEnabled = false;
			}	
		} catch (SecurityException e) {
			gpsEnabled = false;
			DebugToast.showDebugToastNow(GlobalUtil.getContext().getString(R.string.app_name)+"需要gps定位权限");
		}
		if(Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) 
		Log.d(LogTag.HTTP_NET, " -->> , this = "+this);
		status.setGpsEnabled(gpsEnabled);
		status.setWifiEnabled(wifiEnabled);
	}

	public NetStatus getStatus() {
		return status;
	}

	@androidx.annotation.NonNull
	public NetType getNetType() {
		NetType result = netType;
		// A cached connected type is returned directly until a broadcast clears it; a cached
		// DISCONNECT is checked again on each call, so a reconnection is picked up even before a
		// broadcast arrives.
		if (result == null || result == NetType.DISCONNECT) {
			resetState();
			NetworkInfo networkInfo = fetchNetworkInfo();
			if (networkInfo != null) {
				switch (networkInfo.getState()) {
				case CONNECTED:
					netType = toNetType(networkInfo);
					break;
				default:
					netType = NetType.DISCONNECT;
				}
				result = netType;
			} else {
				// With no active network, netType stays null after resetState, so the next call
				// queries again as well.
				result = NetType.DISCONNECT;
			}
		}
		if(Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) 
		Log.i(LogTag.HTTP_NET, " -->> , result = "+result);
		return result;
	}

	public String  getScanSsid() {
		String ssid = "查找中";
			WifiManager wifiManager = (WifiManager) GlobalUtil.getContext().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			List<ScanResult> scanResults = wifiManager.getScanResults();
			// Takes the SSID of the first scan result only; with an empty result list the default
			// placeholder text is returned.
			for (ScanResult result : scanResults) {
				ssid = result.SSID;
				break;
			}
		return ssid;
	}

	public String getConnectedSsid() {
			WifiManager manager =
			(WifiManager) GlobalUtil.getContext().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = manager.getConnectionInfo();
			return wifiInfo.getSSID();
	}
	

	
	public boolean isConnected() {
		// UNKNOWN counts as connected here; only DISCONNECT, which also covers the case with no
		// active network, returns false.
		return getNetType() != NetType.DISCONNECT;
	}

	public boolean isMobileNetwork() {
		return getNetType().isMobile();
	}

	public boolean isWifiNetwork() {
		return getNetType() == NetType.WIFI;
	}

	/**
	 * Runs once, from the holder's static initializer, so the receiver is registered only on the
	 * first getInstance call.
	 */
	private NetStatusManager() {
		listeners = new WeakGenericListeners<NetStatusEvent>();
		registerNetworkReceiver();
	}
}
