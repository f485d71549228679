package com.ellaza.android.query.bean;

/** Result count of one district of the current city. */
public class DistrictDistribution implements java.io.Serializable {
    private String name;
    private String adCode;
    private int num;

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
}
