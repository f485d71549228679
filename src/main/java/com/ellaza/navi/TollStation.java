package com.ellaza.navi;

import android.graphics.Point;

/**
 * A toll station on a route.
 */
public class TollStation {

	public String name;
	public Point position;
	/** Distance from the route's start, in meters. */
	public int distance;
}
