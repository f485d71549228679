/*
 * Caches the Wi-Fi switch state, connection flag, SSID and signal strength in a singleton so that
 * getters do not query the system. The constructor first reads the current values from
 * WifiManager, then registers for the switch-state, network-state and RSSI broadcasts. The
 * receiver updates the cached fields for whichever action arrives. Afterwards it always posts the
 * Wi-Fi event to the EventManager cycle, whatever the action was.
 */
package com.ellaza.android.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class WifiStateManager {
	private static final class InstanceHolder {
		private static final WifiStateManager INSTANCE = new WifiStateManager();
	}
	
	public static WifiStateManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	

    /**
     * Obtained once from the application context in initWifiState and reused for every later
     * query.
     */
    private WifiManager wifiManager;

    private WifiReceiver receiver = new WifiReceiver();
    
    private int rssi;//信号强度,重连的时候是没有值的
    private String ssid; //Wifi热点SSID,重连的时候是没有值的
    private boolean connected;// WIFI是否已连接
    private boolean wifiEnabled;// WIFI状态是否可用

    private WifiStateManager() {
    	
        // Reading the state before registering means the fields are filled before the first
        // broadcast can change them.
        initWifiState();
        registerWifiReceiver();
    }

    private void initWifiState() {

    	if(wifiManager == null){
    		wifiManager=(WifiManager)GlobalUtil.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    	}

        updateWifiState();
        updateConnectionInfo();
    }
    
    private void updateConnectionInfo() {
    	WifiInfo info = wifiManager.getConnectionInfo();
        // connected depends only on whether an info object is returned, not on the network state.
        if (info != null) {
            connected = true;
            rssi = info.getRssi();
            ssid = info.getSSID();
        } else {
            connected = false;
            ssid = "";
            rssi = 0;
        }
		
	}

	private void updateWifiState() {
    	int state = wifiManager.getWifiState();
        // Only the ENABLED state counts, so ENABLING, DISABLING and unknown states all give false.
        wifiEnabled = state == WifiManager.WIFI_STATE_ENABLED;
		
	}

	private class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // WIFI 网络连接的时候，同时需要更新信号强度和SSID
            	
            	NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            	// A CONNECTED state re-reads RSSI and SSID from WifiManager, and any other state
            	// clears them.
            	NetworkInfo.State state = ni.getState();
                
            	
            	if (state.equals(NetworkInfo.State.CONNECTED)) {
                    updateConnectionInfo();
                } else {
                    connected = false;
                    ssid = "";
                    rssi = 0;
                    
                }
                
            }else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // WIFI开关状态变化
                
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                // The transitional states change nothing. ENABLED and DISABLED both clear the
                // connection and SSID but keep the last RSSI, so enabled never implies connected
                // here.
                switch (state) {
                case WifiManager.WIFI_STATE_ENABLING:
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    wifiEnabled = true;
                    connected = false;
                    ssid = "";
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    wifiEnabled = false;
                    connected = false;
                    ssid = "";
                    break;
                default:
                    break;
                }

            }
            else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                // 信号强度变化
                int state=intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -1);
                // If the extra is missing, the value becomes -1.
                rssi = state;
            }
            // Posted for all three registered actions, not only for RSSI changes.
            EventManager.getInstance().sendToCycle(R.id.event_system_wifi_rssi_change);
        }
    }

    private void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        GlobalUtil.getContext().getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    public boolean isWifiEnabled() {
        // 在Wi-Fi可用的时候，认为是可以联网的，因为此Wi-Fi并不一定是真实的联网。
        return wifiEnabled;
    }

    public String getSsid() {
        return ssid;
    }


    /**
     * numLevels is raised by one because calculateSignalLevel returns 0 to numLevels-1. For
     * example, getSignalLevel(4) yields 0 to 4.
     */
    public int getSignalLevel(int numLevels) {
    	numLevels++;
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }

    /**
     * Reflects the last cached value only, with no live query to the system.
     */
    public boolean isConnected() {
        return connected;
    }
}
