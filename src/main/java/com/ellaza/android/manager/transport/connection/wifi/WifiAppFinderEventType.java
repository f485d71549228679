/*
 * Event kinds the Wi-Fi finder sends to its listener; onNoWifi raises WIFI_DISCONNECT.
 */
package com.ellaza.android.manager.transport.connection.wifi;

public enum WifiAppFinderEventType {
	/**
	 * wifi 连接被断开.
	 */
	WIFI_DISCONNECT
}
