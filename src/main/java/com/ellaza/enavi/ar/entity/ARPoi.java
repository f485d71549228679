/*
 * Mutable record for one point of interest: text fields (name, address, phone, type code,
 * distance), two int coordinate pairs and two Points. It is filled through its setters and passed
 * as an array to the native engine by `JNIARMap.updatePOI`.
 */
package com.ellaza.enavi.ar.entity;

import android.graphics.Point;

public class ARPoi {
    private String address;

    private int aloneImgId;

    private String aloneType;

    /**
     * Distance is kept as text, not a number, so comparing or summing it needs parsing first.
     */
    private String distance;

    /**
     * Coordinates are held as ints, not floating point; nothing here converts them or checks their
     * range.
     */
    private int lat;

    private int lon;

    private String name;

    /**
     * A second coordinate pair, stored apart from lat and lon. The two pairs are set and read
     * independently, and nothing keeps them in sync.
     */
    private int naviLat;

    private int naviLon;

    private String phone;

    /**
     * point and worldPoint are stored and returned by reference, not copied, so changes made
     * through either side are shared.
     */
    private Point point;

    private String typeCode;

    private Point worldPoint;

    public String getAddress() {
        return address;
    }

    public int getAloneImgId() {
        return aloneImgId;
    }

    public String getAloneType() {
        return aloneType;
    }

    public String getDistance() {
        return distance;
    }

    public int getLat() {
        return lat;
    }

    public int getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public int getNaviLat() {
        return naviLat;
    }

    public int getNaviLon() {
        return naviLon;
    }

    public String getPhone() {
        return phone;
    }

    public Point getPoint() {
        return point;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public Point getWorldPoint() {
        return worldPoint;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAloneImgId(int aloneImgId) {
        this.aloneImgId = aloneImgId;
    }

    public void setAloneType(String aloneType) {
        this.aloneType = aloneType;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNaviLat(int naviLat) {
        this.naviLat = naviLat;
    }

    public void setNaviLon(int naviLon) {
        this.naviLon = naviLon;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setWorldPoint(Point worldPoint) {
        this.worldPoint = worldPoint;
    }

    /**
     * Fields print in a different order from their declarations. Null strings print as 'null'
     * inside quotes.
     */
    @Override
    public String toString() {
        return "ARPoi{" +
                "aloneImgId=" + aloneImgId +
                ", point=" + point +
                ", aloneType='" + aloneType + '\'' +
                ", worldPoint=" + worldPoint +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                ", naviLon=" + naviLon +
                ", naviLat=" + naviLat +
                ", phone='" + phone + '\'' +
                ", distance='" + distance + '\'' +
                ", typeCode='" + typeCode + '\'' +
                '}';
    }
}
