package com.ellaza.android.query.bean;

import android.graphics.Point;

/** Result count of one city in a nationwide search. */
public class CityDistribution implements java.io.Serializable {
    private String name;
    private String adCode;
    private int num;
    private Point point;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }
}
