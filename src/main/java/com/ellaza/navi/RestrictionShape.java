package com.ellaza.navi;

import android.graphics.Point;

/**
 * The shape of a restriction on a route: the points of the road it covers.
 */
public class RestrictionShape {

	public Point[] points;

	public RestrictionShape(Point[] points) {
		this.points = points;
	}
}
