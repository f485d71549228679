package com.ellaza.android.manager;

/** Whether the navigation currently has a GPS fix, as the navigation engine reports it. */
public class GpsStatusManager {

	private static final class InstanceHolder {
		private static final GpsStatusManager INSTANCE = new GpsStatusManager();
	}

	private volatile boolean connected;

	public static GpsStatusManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void onGpsConnected() {
		connected = true;
	}

	public void onGpsDisconnected() {
		connected = false;
	}
}
