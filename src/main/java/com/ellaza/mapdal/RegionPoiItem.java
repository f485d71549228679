package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * A search result item that is an administrative region rather than a place.
 */
public class RegionPoiItem extends PoiItem {

	/** The region's level: province, city or district. */
	public int level;

	public String adminCode;

	public Point center;

	public RegionPoiItem(String name, int level, String adminCode, Point center) {
		this.name = name;
		this.level = level;
		this.adminCode = adminCode;
		this.center = center;
	}
}
