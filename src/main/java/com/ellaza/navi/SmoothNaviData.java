/*
 * A mutable snapshot of the car position, car heading, map heading, map scale and traveled
 * distance. The no-argument constructor leaves carPos null and the numbers at 0. The full
 * constructor and set() both fill every field, and set() builds a new NdsPoint from the raw
 * coordinates.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;

public class SmoothNaviData {

    public SmoothNaviData() {
    }

    public NdsPoint carPos; // 车辆位置
    public float carHeading; // 车头方向
    public float mapHeading; // 地图方向
    public float mapScale; // 地图缩放比例
    public double traveledDistance; // 行驶距离

    /**
     * 内部使用.
     */
    protected void set(int carPosX, int carPosY, float carHeading, float mapHeading, float mapScale, double traveledDistance){

        // Creates a new NdsPoint instead of changing the old one, so code still holding the
        // previous carPos keeps its old value.
        this.carPos = new NdsPoint(carPosX, carPosY);
        this.carHeading = carHeading;
        this.mapHeading = mapHeading;
        this.mapScale = mapScale;
        this.traveledDistance = traveledDistance;
    }

    public SmoothNaviData(int carPosX, int carPosY, float carHeading, float mapHeading, float mapScale, double traveledDistance) {
        set(carPosX, carPosY, carHeading, mapHeading, mapScale, traveledDistance);
    }

    @Override
    public String toString() {
        return "SmoothNaviData [carPos=" + carPos + ", carHeading=" + carHeading + ", mapHeading="
                + mapHeading + ", mapScale=" + mapScale + ", traveledDistance=" + traveledDistance +"]";
    }
}
