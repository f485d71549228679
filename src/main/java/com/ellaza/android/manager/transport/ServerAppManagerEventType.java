/*
 * Kinds of event for the server app manager, from adb and Wi-Fi states to linked and interrupted.
 */
package com.ellaza.android.manager.transport;

public enum ServerAppManagerEventType {
	ADB,
	DEBUG,
	WIRING,
	NO_WIFI, 
	NONE, 
	LINKED, 
	SERVER_EXIT_FIND,
	INTERRUPTED
}
