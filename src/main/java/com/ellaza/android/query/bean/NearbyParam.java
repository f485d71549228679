package com.ellaza.android.query.bean;

/** The center ("lon,lat") and range of a nearby search. */
public class NearbyParam implements java.io.Serializable {
    private String center;
    private float range;

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }
}
