package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * A place found in a world object (a region) near a position.
 */
public class PoiWmrObj {
	public int wmrObjId;
	public String name;
	public Point position;
}
