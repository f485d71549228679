package com.ellaza.android.manager;

import android.graphics.Point;
import android.location.Location;

import com.ellaza.android.mapbarmap.util.GISUtils;

/** The last raw GPS fix (WGS-84, as the provider gave it), before any 02 conversion. */
public class GpsLocationManager {

	private static final class InstanceHolder {
		private static final GpsLocationManager INSTANCE = new GpsLocationManager();
	}

	private volatile Location lastGpsLocation;

	public static GpsLocationManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Keeps the fix and writes its position into point (x longitude, y latitude, as
	 * GISUtils.locationToPoint does).
	 */
	public void updateLocation(Location location, Point point) {
		lastGpsLocation = location;
		GISUtils.locationToPoint(location, point);
	}
}
