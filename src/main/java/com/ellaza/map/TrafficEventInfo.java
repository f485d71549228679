package com.ellaza.map;

import com.ellaza.mapdal.NdsPoint;

/**
 * A traffic event whose icon was clicked on the map.
 */
public class TrafficEventInfo {

	public int type;
	public String roadName;
	public String description;
	public NdsPoint ndsPoint;

	public TrafficEventInfo(int type, String roadName, String description, NdsPoint ndsPoint) {
		this.type = type;
		this.roadName = roadName;
		this.description = description;
		this.ndsPoint = ndsPoint;
	}
}
