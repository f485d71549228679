/*
 * Describes one detected vehicle: its image area, speed, distance, collision time, two flags, a
 * four-int rect and a warning colour. available() treats it as usable only once area has a
 * positive width and height. clone(Vehicle) copies another vehicle's values into this one rather
 * than making a new object.
 */
package com.ellaza.hamster.bean;

import android.graphics.Rect;

import java.util.Arrays;

public class Vehicle implements Available {
    /**
     * A new Rect has zero size, so a new Vehicle is unavailable until area is replaced or resized.
     */
    private Rect area = new Rect();
    private float speed;
    private float distance;
    private float collisionTime;
    private boolean isCache;
    private boolean front;
    private int[] rect = new int[4];
    private VehicleWarnType warnType = VehicleWarnType.BLUE;

    @Override
    public boolean available() {
        return area.width() > 0 && area.height() > 0;
    }

    /**
     * Copies references for area and rect, so both vehicles then share the same Rect and array.
     * isCache is not copied and keeps this vehicle's own value.
     */
    public void clone(Vehicle vehicle) {
        this.setArea(vehicle.getArea());
        this.setCollisionTime(vehicle.getCollisionTime());
        this.setDistance(vehicle.getDistance());
        this.setFront(vehicle.isFront());
        this.setRect(vehicle.getRect());
        this.setSpeed(vehicle.getSpeed());
        this.setWarnType(vehicle.getWarnType());
    }

    public Rect getArea() {
        return area;
    }

    public float getCollisionTime() {
        return collisionTime;
    }

    public float getDistance() {
        return distance;
    }

    public int[] getRect() {
        return rect;
    }

    public float getSpeed() {
        return speed;
    }

    public VehicleWarnType getWarnType() {
        return warnType;
    }

    public boolean isCache() {
        return isCache;
    }

    public boolean isFront() {
        return front;
    }

    public void setArea(Rect area) {
        this.area = area;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setCollisionTime(float collisionTime) {
        this.collisionTime = collisionTime;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public void setRect(int[] rect) {
        this.rect = rect;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setWarnType(VehicleWarnType warnType) {
        this.warnType = warnType;
    }

    @Override
    public String toString() {
        return "Vehicle{" +
                "area=" + area +
                ", speed=" + speed +
                ", distance=" + distance +
                ", collisionTime=" + collisionTime +
                ", isCache=" + isCache +
                ", front=" + front +
                ", rect=" + Arrays.toString(rect) +
                ", warnType=" + warnType +
                '}';
    }
}
