package com.ellaza.android.query.bean;

import android.graphics.Point;

/** A city or province of the city list. */
public class PoiCity implements java.io.Serializable {
    private int id;
    private String name;
    private String shortName;
    private int adminCode;
    private Point point;
    private short level;
    private boolean specialAdmin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getAdminCode() {
        return adminCode;
    }

    public void setAdminCode(int adminCode) {
        this.adminCode = adminCode;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public short getLevel() {
        return level;
    }

    public void setLevel(short level) {
        this.level = level;
    }

    public boolean isSpecialAdmin() {
        return specialAdmin;
    }

    public void setSpecialAdmin(boolean specialAdmin) {
        this.specialAdmin = specialAdmin;
    }
}
