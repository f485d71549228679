package com.ellaza.android.query.bean;

import java.util.ArrayList;

/** Result count of one province, with its cities. */
public class ProvinceDistribution implements java.io.Serializable {
    private String name;
    private String adcode;
    private int num;
    private int totalCount;
    private ArrayList<CityDistribution> cities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<CityDistribution> getCities() {
        return cities;
    }

    public void setCities(ArrayList<CityDistribution> cities) {
        this.cities = cities;
    }
}
