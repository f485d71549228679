/*
 * GPS connection states, with a separate constant for a delayed disconnect event.
 */
package com.ellaza.android.listener;

public enum GPSStatus {
    GPS_CONNECTED, GPS_DISCONNECTED, //
    /**
     * 延迟的GPS断开事件
     */
    GPS_DISCONNECTED_DELAY,

	}
