package com.ellaza.navi;

import android.graphics.Rect;

/**
 * An area that planned routes keep out of.
 */
public class AvoidanceArea {

	public int id;
	public Rect area;
	public String name;

	public AvoidanceArea(int id, Rect area, String name) {
		this.id = id;
		this.area = area;
		this.name = name;
	}
}
