package com.ellaza.navi;

import android.graphics.Point;

/**
 * A camera (electronic eye) on or near the route.
 */
public class CameraData {

	public Point position;
	/** One of {@link CameraType}. */
	public int type;
	/** Straight-line distance from the car, in meters. */
	public int absDistance;
	public short angle;
	/** In km/h, 0 when none. */
	public short speedLimit;
	/** Distance along the route, in meters. */
	public int distance;
	/** The distance at which the camera is announced, in meters. */
	public int reportDistance;
	public boolean isUserCamera;

	public CameraData(int x, int y, int type, int absDistance, short angle, short speedLimit,
			int distance, int reportDistance, boolean isUserCamera) {
		this.position = new Point(x, y);
		this.type = type;
		this.absDistance = absDistance;
		this.angle = angle;
		this.speedLimit = speedLimit;
		this.distance = distance;
		this.reportDistance = reportDistance;
		this.isUserCamera = isUserCamera;
	}

	@Override
	public String toString() {
		return "CameraData [position=" + position + ", type=" + type + ", absDistance=" + absDistance
				+ ", angle=" + angle + ", speedLimit=" + speedLimit + ", distance=" + distance
				+ ", reportDistance=" + reportDistance + ", isUserCamera=" + isUserCamera + "]";
	}
}
