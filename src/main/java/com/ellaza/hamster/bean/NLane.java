/*
 * Holds a lane count, a current index and a point list per lane. Equality and hashing use only the
 * two numbers.
 */
package com.ellaza.hamster.bean;

import android.graphics.Point;

import java.util.List;

public class NLane implements Available, Cloneable {
    private int laneCount;
    private int current;
    private List<List<Point>> lanes;

    @Override
    public boolean available() {
        // Only a count of 0 means unusable; a negative count still passes.
        return laneCount != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NLane)) {
            return false;
        }
        NLane l = (NLane) o;
        // lanes is ignored, so two objects with the same numbers but different points are equal.
        return l.getLaneCount() == laneCount && l.getCurrent() == current;
    }

    public int getCurrent() {
        return current;
    }

    public int getLaneCount() {
        return laneCount;
    }

    public List<List<Point>> getLanes() {
        return lanes;
    }

    @Override
    public int hashCode() {
        // The sum agrees with equals; for example, (3,1) and (2,2) share hash 4 but are not equal.
        return laneCount + current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setLaneCount(int laneCount) {
        this.laneCount = laneCount;
    }

    public void setLanes(List<List<Point>> lanes) {
        this.lanes = lanes;
    }

    @Override
    public String toString() {
        return "NLane{" +
                "laneCount=" + laneCount +
                ", current=" + current +
                ", lanes=" + lanes +
                '}';
    }

}
