package app.map.model;

import app.map.core.GeoPoint;
import app.map.core.Poi2;

/**
 * One district entry with center, codes, boundary text, tips and POIs. Any field may be null, and
 * setters neither check nor copy. level is a String here, while Region and DistrictSummary hold
 * level as an int.
 */
public class DistrictDetail  {
    public GeoPoint center;
    public String adcode;
    public String level;
    public String citycode;
    /**
     * Boundary is kept as one raw string. Nothing in this class turns it into points.
     */
    public String boundary;
    public String address;
    public String name;
    public Tip[]  tips;
    public Poi2[] pois;

    public String getName() {
        return name;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getBoundary() {
        return boundary;
    }

    public String getAddress() {
        return address;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public String getLevel() {
        return level;
    }

    public Poi2[] getPois() {
        return pois;
    }

    public String getCitycode() {
        return citycode;
    }

    public Tip[] getTips() {
        return tips;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setBoundary(String boundary) {
        this.boundary = boundary;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPois(Poi2[] pois) {
        this.pois = pois;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setTips(Tip[] tips) {
        this.tips = tips;
    }
}
