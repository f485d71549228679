package com.ellaza.android.query.bean;

import java.util.ArrayList;

/** A labelled group of child POIs. */
public class ChildrenPoi implements java.io.Serializable {
    private ChildPoiTag tag;
    private ArrayList<Poi> pois;

    public ChildPoiTag getTag() {
        return tag;
    }

    public void setTag(ChildPoiTag tag) {
        this.tag = tag;
    }

    public ArrayList<Poi> getPois() {
        return pois;
    }

    public void setPois(ArrayList<Poi> pois) {
        this.pois = pois;
    }
}
