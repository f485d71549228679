/*
 * Holds one POI outline as the array of points it is given, stored by reference, with a readable
 * string form.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

import java.util.Arrays;

public class PoiItemBorder {

    public Point[] borderPoints;

    public PoiItemBorder(Point[] borderPoints) {
        this.borderPoints = borderPoints;
    }

    @Override
    public String toString() {
        return "PoiItemBorder{" +
                "borderPoints=" + Arrays.toString(borderPoints) +
                '}';
    }
}
