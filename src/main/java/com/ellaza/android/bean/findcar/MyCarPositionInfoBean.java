/*
 * Holds one car position record: a record id, an account id, a bind flag, an update time, an int
 * msg value and a longitude and latitude pair. Every field is read and written through plain
 * getters and setters, with no checks or derived values.
 */
package com.ellaza.android.bean.findcar;

/**
 * 汽车得位置信息
 */
public class MyCarPositionInfoBean {
    private int msg;
    private String id;
    private long updateTime;
    private boolean isBind;
    private String accountId;
    /**
     * lon and lat are boxed Double, so they stay null until set and their getters can return null;
     * unboxing either into a double would then throw.
     */
    private Double lon;
    private Double lat;

    public String getAccountId() {
        return accountId;
    }

    public String getId() {
        return id;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public int getMsg() {
        return msg;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // The text covers id, isBind, updateTime, lon and lat but leaves out msg and accountId,
        // and it puts updateTime in quotes even though it is a long.
        return "MyCarPositionInfoBean{" +
                "id='" + id + '\'' +
                ", isBind=" + isBind +
                ", updateTime='" + updateTime + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                '}';
    }
}
