/*
 * Value holder pairing an integer curvature with a float heading, with a readable toString.
 */
package com.ellaza.navi;

public class TransitionAdas {
    public int curvature;// 曲率
    public float heading; // 角度

	public TransitionAdas(int curvature, float heading) {
		super();
		this.curvature = curvature;
		this.heading = heading;
	}

	@Override
	public String toString() {
		return "TransitionAdas [curvature=" + curvature + ", heading="
				+ heading + "]";
	}

    
    
}
