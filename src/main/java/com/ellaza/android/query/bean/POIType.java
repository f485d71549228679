package com.ellaza.android.query.bean;

/**
 * The tags a Poi carries (where it came from, what it stands for). A tag's name is its constant's:
 * a traffic subscription's place (PoiBean) stores it and reads it back with valueOf.
 */
public enum POIType implements PoiTypeDescriptor {
    LOCATION("LOCATION"),
    HOME("HOME"),
    COMPANY("COMPANY"),
    FAVORITE("FAVORITE"),
    HISTORY("HISTORY"),
    WAY_POINT("WAY_POINT"),
    ALONG_SEARCH_POINT("ALONG_SEARCH_POINT"),
    CLICK_POI("CLICK_POI");

    private final String poiTypeName;

    POIType(String poiTypeName) {
        this.poiTypeName = poiTypeName;
    }

    @Override
    public String getPoiTypeName() {
        return poiTypeName;
    }
}
