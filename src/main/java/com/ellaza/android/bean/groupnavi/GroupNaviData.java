/*
 * Holds running figures for a group navigation trip: the current farthest distance, the total trip
 * distance, the current city-segment name and the number of cities. All four are plain mutable
 * fields with getters and setters and no computation.
 */
package com.ellaza.android.bean.groupnavi;

public class GroupNaviData {
    /**
     * Both distances are float, start at 0 and are stored exactly as given, with no unit
     * conversion in this class.
     */
    private float maxDistance;//当前最远距离
    private float totalDistance;//总行程
    private String cityName;//切换各城市段
    private int totalCitys;//总共几个城市

    public String getCityName() {
        return cityName;
    }

    public float getMaxDistance() {
        return maxDistance;
    }

    public int getTotalCitys() {
        return totalCitys;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setTotalCitys(int totalCitys) {
        this.totalCitys = totalCitys;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }
}
