package com.ellaza.android.statistics;

/**
 * The advertising id read from Google Play services, and whether the user limits ad tracking.
 */
public final class AdvertisingIdInfo {
	public final String id;
	public final boolean limitAdTracking;

	public AdvertisingIdInfo(String id, boolean limitAdTracking) {
		this.id = id;
		this.limitAdTracking = limitAdTracking;
	}
}
