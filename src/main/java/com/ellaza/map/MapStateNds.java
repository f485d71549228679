/*
 * Holds a map view state in public mutable fields: an NdsPoint world center, heading, zoom level,
 * elevation, a viewport Rect and a view shift.
 */
package com.ellaza.map;

import android.graphics.Rect;

import com.ellaza.mapdal.NdsPoint;

public final class MapStateNds {
	public NdsPoint worldCenter;
	public float heading;
	public float zoomLevel;
	public float elevation;
	public Rect viewport;
	public float viewShift;

	/**
	 * The constructor is private, so other Java classes cannot call it. It wraps the raw arguments
	 * into a new NdsPoint and a new Rect taken as left, top, right, bottom.
	 */
	private MapStateNds(int aWorldCenterX, int aWorldCenterY, float aHeading,
			float aZoomLevel, float aElevation, int aViewportLeft,
			int aViewportTop, int aViewportRight, int aViewportBottom, float aViewShift) {
		worldCenter = new NdsPoint(aWorldCenterX, aWorldCenterY);
		heading = aHeading;
		zoomLevel = aZoomLevel;
		elevation = aElevation;
		viewport = new Rect(aViewportLeft, aViewportTop, aViewportRight, aViewportBottom);
		viewShift=aViewShift;
	}

	@Override
	public String toString() {
		return "MapStateNds{" +
				"worldCenter=" + worldCenter +
				", heading=" + heading +
				", zoomLevel=" + zoomLevel +
				", elevation=" + elevation +
				", viewport=" + viewport +
				", viewShift=" + viewShift +
				'}';
	}
}
