package com.ellaza.navi;

import android.graphics.Point;

/**
 * A shape of a city's traffic regulation: a line or an area, by its points.
 */
public class RegulationShape {

	public int mType;
	public Point[] mPoints;

	public RegulationShape(int type, Point[] points) {
		mType = type;
		mPoints = points;
	}
}
