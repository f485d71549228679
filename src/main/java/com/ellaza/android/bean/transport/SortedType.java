/*
 * Enumerates the kinds of transport messages, such as handshake, heartbeat, transfer and sync,
 * plus an Unknown value, and holds no data or behaviour.
 */
package com.ellaza.android.bean.transport;

public enum SortedType {
	Unknown, HandShake, HeartBeat, Bye, Upload, Download, FetchInfo,SyncData;
}
