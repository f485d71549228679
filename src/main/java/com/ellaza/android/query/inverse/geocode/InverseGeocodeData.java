/*
 * Holds the fields of one reverse-geocode result. ReverseGeocodeClient fills it from the geocoder
 * result, and InverseResult reads it to build Poi names, addresses and cities. Only the point is
 * set for every result. The province, city, area, name, address, navigation point and road name
 * are set only when the position lies inside a region that WorldManager knows, and otherwise they
 * stay null.
 */
package com.ellaza.android.query.inverse.geocode;

import android.graphics.Point;

/**
 * 存放逆地址解析结果，只是java层的封装
 */
public class InverseGeocodeData {
    //省
    private String province;
    //市
    private String city;
    //区县
    private String area;
    //反查点Poi名称
    private String name;
    //反查点详细地址
    private String address;
    //道路名
    private String roadName;
    //反查点的导航点坐标
    private Point navPoint;
    //反查点坐标
    private Point point;

    public String getProvince() {
        return province;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public Point getNavPoint() {
        return navPoint;
    }

    /**
     * This is always set, and InverseResult depends on it being non-null when it describes
     * direction.
     */
    public Point getPoint() {
        return point;
    }

    public String getAddress() {
        return address;
    }

    /**
     * InverseResult reads the road name only when address is missing, prefixing the city to build
     * an address.
     */
    public String getRoadName() {
        return roadName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNavPoint(Point navPoint) {
        this.navPoint = navPoint;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    @Override
    public String toString() {
        return "InverseGeocodeData{" +
                "province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", roadName='" + roadName + '\'' +
                ", point=" + point +
                ", navPoint=" + navPoint +
                '}';
    }
}
