package com.ellaza.map;

/**
 * A pair of ints, such as a range from x to y.
 */
public final class Vector2D {

	public int x;
	public int y;

	public Vector2D(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
