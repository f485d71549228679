package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * The camera state of a rendered map; the world center is in 1e-5 degrees (see
 * {@link MapStateNds} for NDS coordinates).
 */
public final class MapState {
	public Point worldCenter;
	public float heading;
	public float zoomLevel;
	public float elevation;
	public Rect viewport;
	public float viewShift;

	public MapState(int aWorldCenterX, int aWorldCenterY, float aHeading,
			float aZoomLevel, float aElevation, int aViewportLeft,
			int aViewportTop, int aViewportRight, int aViewportBottom, float aViewShift) {
		worldCenter = new Point(aWorldCenterX, aWorldCenterY);
		heading = aHeading;
		zoomLevel = aZoomLevel;
		elevation = aElevation;
		viewport = new Rect(aViewportLeft, aViewportTop, aViewportRight, aViewportBottom);
		viewShift = aViewShift;
	}

	@Override
	public String toString() {
		return "MapState{worldCenter=" + worldCenter + ", heading=" + heading + ", zoomLevel="
				+ zoomLevel + ", elevation=" + elevation + ", viewport=" + viewport
				+ ", viewShift=" + viewShift + '}';
	}
}
