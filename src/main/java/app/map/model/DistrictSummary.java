/*
 * Holds a short district record with name, code, numeric level and center point; PoiSearchResult
 * carries an array of these in its districts field. Because level is an int, it reads 0 when never
 * set, unlike the String level in DistrictDetail.
 */
package app.map.model;

import app.map.core.GeoPoint;

public class DistrictSummary {
    public String name;//地名
    public String adcode;//行政区域编码
    public int level;//级别
    public GeoPoint center;//行政区域中心点坐标

    public String getAdcode() {
        return adcode;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
