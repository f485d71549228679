package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * The border of an administrative region: one or more closed rings of points.
 */
public class AdminBorder {
	public Point[][] rings;
}
