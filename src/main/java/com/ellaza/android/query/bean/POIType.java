package com.ellaza.android.query.bean;

/** The tags a Poi carries (where it came from, what it stands for). */
public enum POIType implements PoiTypeDescriptor {
    LOCATION("location"),
    HOME("home"),
    COMPANY("company"),
    FAVORITE("favorite"),
    HISTORY("history"),
    WAY_POINT("way_point"),
    ALONG_SEARCH_POINT("along_search_point"),
    CLICK_POI("click_poi");

    private final String poiTypeName;

    POIType(String poiTypeName) {
        this.poiTypeName = poiTypeName;
    }

    @Override
    public String getPoiTypeName() {
        return poiTypeName;
    }
}
