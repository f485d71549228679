package com.ellaza.mapdal;

/**
 * The last GPS fix as the engine reads it: coordinates in 1e-5 degrees, altitude in meters, hop
 * (the accuracy) in meters, ori (the heading) in degrees and speed in 1/128 m/s.
 */
public class MapbarGpsInfo {

	public boolean valid;
	public int longitude;
	public int latitude;
	public int altitude;
	public int hop;
	public int ori;
	public int speed;
}
