/*
 * Plain holder for one point: four public, mutable fields filled by the constructor in argument
 * order and printed by toString, with no range or unit checks.
 */
package com.ellaza.navi;

public class AdasPoint
{
	public int distance;
	public float slope;
	public int curvature;
	public float heading;
	
	public AdasPoint (int distance, float slope, int curvature, float heading)
	{
		this.distance = distance;
		this.slope = slope;
		this.curvature = curvature;
		this.heading = heading;
	}
	
	@Override
	public String toString ()
	{
		return "AdasPoint{" + "distance=" + distance + ", slope=" + slope
				+ ", curvature=" + curvature + ", heading=" + heading + "}";
	}
}
