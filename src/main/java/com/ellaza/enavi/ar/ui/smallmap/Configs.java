/*
 * Holds the last GPS position in integer map units as one shared Point, and falls back to a fixed
 * default before any fix arrives.
 */
package com.ellaza.enavi.ar.ui.smallmap;

import android.graphics.Point;

public class Configs {
	
	public static final Point DEFAULT_ROUTE_START = new Point( 11639764, 3990638 );

	private static Point mGpsPosition;

	public static Point getGpsPosition() {
		if (null == mGpsPosition) {
			// copy so that later updates do not change the default
			mGpsPosition = new Point(DEFAULT_ROUTE_START);
		}
		return mGpsPosition;
	}

	public static void setGpsPosition(Point aGpsPosition) {
		if (null == mGpsPosition) {
			mGpsPosition = new Point();
		}
		// Copies the coordinates, so the caller's Point is never kept.
		mGpsPosition.set(aGpsPosition.x, aGpsPosition.y);
	}
}
