/*
 * Holds one tip entry: address and name text, a float distance and a location point;
 * DistrictDetail carries an array of these. Fields are public, and the setters store values as
 * given.
 */
package app.map.model;

import app.map.core.GeoPoint;

public class Tip {
    public  String address;// 地址名
    public String name;// 地址名
    /**
     * A float that reads 0.0 when never set; no unit is fixed by this class.
     */
    public  float distance ;
    public GeoPoint location ;

    public String getAddress() {
        return address;
    }

    public float getDistance() {
        return distance;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }
}
