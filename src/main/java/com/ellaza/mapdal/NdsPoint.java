package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * A point in NDS coordinates: 2^32 units span 360 degrees, x is the longitude and y the latitude.
 */
public class NdsPoint {

	/** NDS units per degree. */
	public static final double UNITS_PER_DEGREE = 4294967296.0 / 360.0;

	/** Units of a {@link Point}: 1e-5 degree. */
	private static final double POINT_UNITS_PER_DEGREE = 100000.0;

	public int x;
	public int y;

	public NdsPoint() {
	}

	public NdsPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public NdsPoint(NdsPoint p) {
		set(p);
	}

	/** From a point in 1e-5 degrees. */
	public NdsPoint(Point p) {
		set(p.x / POINT_UNITS_PER_DEGREE, p.y / POINT_UNITS_PER_DEGREE);
	}

	/** From a point in degrees. */
	public NdsPoint(PointD p) {
		set(p.x, p.y);
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void set(NdsPoint p) {
		this.x = p.x;
		this.y = p.y;
	}

	/** Sets the point from degrees. */
	public void set(double longitude, double latitude) {
		this.x = degreeToNds(longitude);
		this.y = degreeToNds(latitude);
	}

	/** The point in 1e-5 degrees. */
	public Point toPoint() {
		return new Point((int) Math.round(ndsToDegree(x) * POINT_UNITS_PER_DEGREE),
				(int) Math.round(ndsToDegree(y) * POINT_UNITS_PER_DEGREE));
	}

	/** The point in degrees. */
	public PointD toPointD() {
		return new PointD(ndsToDegree(x), ndsToDegree(y));
	}

	public static int degreeToNds(double degree) {
		return (int) Math.round(degree * UNITS_PER_DEGREE);
	}

	public static double ndsToDegree(int nds) {
		return nds / UNITS_PER_DEGREE;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NdsPoint)) {
			return false;
		}
		NdsPoint p = (NdsPoint) o;
		return p.x == x && p.y == y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "NdsPoint(" + x + ", " + y + ")";
	}
}
