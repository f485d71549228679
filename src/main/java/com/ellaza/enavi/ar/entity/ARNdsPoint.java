package com.ellaza.enavi.ar.entity;

/**
 * A point in NDS coordinates, as the AR engine takes it.
 */
public final class ARNdsPoint {

	public int x;

	public int y;

	public ARNdsPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "ARNdsPoint{" + "x=" + x + ", y=" + y + '}';
	}
}
