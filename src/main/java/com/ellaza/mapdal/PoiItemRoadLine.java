/*
 * Holds one road line as the array of points passed in, kept by reference and printed with
 * Arrays.toString.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

import java.util.Arrays;

public class PoiItemRoadLine {
    public Point[] points;

    public PoiItemRoadLine(Point[] points) {
        this.points = points;
    }

    @Override
    public String toString() {
        return "PoiItemRoadLines{" +
                "points=" + Arrays.toString(points) +
                '}';
    }
}
