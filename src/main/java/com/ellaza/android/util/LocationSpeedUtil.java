/*
 * Treats a fix as moving only when it has a bearing and a speed of at least 3 m/s.
 */
package com.ellaza.android.util;

import android.location.Location;

public class LocationSpeedUtil {

    private static float minSpeed = 3f;

    public static boolean isMoving(Location location) {

        return location.hasBearing() && location.hasSpeed()
                && location.getSpeed() >= minSpeed;
    }
}
