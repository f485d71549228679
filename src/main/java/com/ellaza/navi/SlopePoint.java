/*
 * One sample of a slope profile, pairing a distance with a slope value.
 */
package com.ellaza.navi;

public class SlopePoint {
	public int distance; //距离
	public float slope; //坡度
	public SlopePoint(int distance, float slope) {
		this.distance = distance;
		this.slope = slope;
	}
	
    @Override
    public String toString() {
        return "SlopePoint [distance=" + distance + ", slope=" + slope + "]";
    }

}
