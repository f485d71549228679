/*
 * Overlay of labelled points with ids, created natively from a layer id, a pick flag, a z-level
 * range and a map-scale range. The constructor marks the overlay as created, so Overlay.release
 * destroys the native object. Point data are passed as parallel arrays while holding
 * NativeEnv.SyncObject.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;

public class PointsOverlay extends Overlay
{
    private static final String TAG = "[PointsOverlay]";

    public PointsOverlay(int layerID, boolean disablePick, int minZLevel,
                         int maxZLevel) {
        // Uses -32768 and 32767, the limits of a signed 16-bit value, as the scale bounds.
        this(layerID, disablePick, minZLevel, maxZLevel, -32768, 32767);
    }

    public PointsOverlay(int layerID, boolean disablePick, int minZLevel, int maxZLevel,
                         float fMinMapScale, float fMaxMapScale){
        // nativeCreate runs before the super call, so Overlay receives a live handle.
        super(nativeCreate(layerID, disablePick, minZLevel, maxZLevel, fMinMapScale, fMaxMapScale));
        mCreated = true;
    }

    public void clearPoints() {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeClearPoints(mHandle);
            }
        }
    }

    public void setPoint(Point point, int id, String contents) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetPoint(mHandle, point.x, point.y, id, contents);
            }
        }
    }

    /**
     * Arrays whose lengths differ are ignored without error, e.g. 3 points, 3 contents and 2 ids
     * do nothing. Entry i of each array describes one point; the points are split into x and y int
     * arrays for the native call.
     */
    public void setPoints(Point[] points, String[] contents, int[] ids) {
        if (points.length != contents.length || points.length != ids.length) {
            return;
        }

        int[] xArray = new int[points.length];
        int[] yArray = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            xArray[i] = points[i].x;
            yArray[i] = points[i].y;
        }

        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetPoints(mHandle, xArray, yArray, ids, contents);
            }
        }
    }

    private static native long nativeCreate(int layerID, boolean disablePick, int minZLevel,
                                      int maxZLevel, float fMinMapScale, float fMaxMapScale);
    private static native void nativeClearPoints(long handle);
    private static native void nativeSetPoint(long handle, int x, int y, int id, String contents);
    private static native void nativeSetPoints(long handle, int[] x, int[] y, int[] ids,
                                               String[] contents);
}
