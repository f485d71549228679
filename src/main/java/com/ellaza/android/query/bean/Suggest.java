package com.ellaza.android.query.bean;

/** One entry of the search suggestion list. */
public class Suggest implements java.io.Serializable {
    private String name;
    private String district;
    private String location;
    private boolean poi;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isPoi() {
        return poi;
    }

    public void setPoi(boolean poi) {
        this.poi = poi;
    }

    /** A Poi at location ("lon,lat" in degrees), named as this suggestion. */
    public Poi transfer2Poi() {
        Poi poi = new Poi();
        poi.setName(name);
        poi.setAddress(district);
        if (location != null) {
            String[] parts = location.split(",");
            if (parts.length == 2) {
                poi.setLon((int) Math.round(Double.parseDouble(parts[0].trim()) * 100000));
                poi.setLat((int) Math.round(Double.parseDouble(parts[1].trim()) * 100000));
            }
        }
        return poi;
    }

}
