package com.ellaza.hamster.bean;

/**
 * The car's position, heading and speed, as the driver assistance reads them.
 */
public class GpsInfo {

	private double lat;
	private double lon;
	private float heading;
	private float speed;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public float getHeading() {
		return heading;
	}

	public void setHeading(float heading) {
		this.heading = heading;
	}

	/** In km/h. */
	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
