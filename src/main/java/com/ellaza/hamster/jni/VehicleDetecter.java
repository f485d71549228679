/*
 * Wraps native vehicle detection. init passes the calibration IDs, three intrinsic and three
 * extrinsic strings, a version and the frame size to native code. detect sends each frame with the
 * stored dimensions and returns the native int array as is. The other methods forward scene,
 * speed, lane ROI, performance mode, manual anchor and tracking requests to static natives, so the
 * Java object holds only width and height.
 */
package com.ellaza.hamster.jni;

import android.graphics.Point;

public class VehicleDetecter extends BaseDetector<int[]> {

    public VehicleDetecter(int width, int height) {
        super(width, height);
    }

    @Override
    public int[] detect(byte[] data) {
        return detectVehicles(data);
    }

    public int[] detectVehicles(byte[] data) {
        // The byte count comes from the array itself, so a null frame throws before native code is
        // reached.
        return nDetect(getWidth(), getHeight(), data, data.length);
    }

    public void release() {
        nFini();
    }

    public int[] getCalibrationInfo() {
        return getcalibrationinfo();
    }

    public void init(CalibrationConfig config, String version) {
        // Both parameter groups must be non-null; each contributes its first, second and third
        // string, in that order.
        CalibrationParams intrinsics = config.getIntrinsics();
        CalibrationParams extrinsics = config.getExtrinsics();
        nInit(config.getFirstId(), config.getSecondId(),
                intrinsics.getFirst(), intrinsics.getSecond(), intrinsics.getThird(),
                extrinsics.getFirst(), extrinsics.getSecond(), extrinsics.getThird(), version,
                getWidth(), getHeight());
    }

    public void setPerformModel(int val) {
        nsetperformmodel(val);
    }

    public void setManualAnchor(Point startPoint, int relocTime) {
        nsetmanulanchor(startPoint.x, startPoint.y, relocTime);
    }

    public void setScene(int val) {
        nSetScene(val);
    }

    public void updateSelfSpeed(float speed) {
        nUpdateSelfSpeed(speed);
    }

    public void updateLane(int[] laneRoi) {
        nUpdateLane(laneRoi);
    }

    /**
     * Unlike detect, this passes the caller's width and height rather than the stored ones.
     */
    public int startTracking(int x, int y, byte[] data, int width, int height) {
        return stargo(x, y, data, width, height);
    }

    private static native int[] nDetect(int width, int height, byte[] data, int size);

    private static native void nInit(String firstId, String secondId,
                                     String intrinsicsFirst, String intrinsicsSecond, String intrinsicsThird,
                                     String extrinsicsFirst, String extrinsicsSecond, String extrinsicsThird, String version,
                                     int width, int height);

    private static native void nFini();

    private static native int[] getcalibrationinfo();

    private static native void nsetmanulanchor(int startx, int starty, int relocTime);

    private static native void nsetperformmodel(int val);

    private static native void nSetminlowrate(int minLowRate);

    private static native void nSetScene(int scene);

    private static native void nUpdateSelfSpeed(float selfspeed);

    private static native void nUpdateLane(int[] laneRoi);

    private static native int stargo(int x, int y, byte[] data, int width, int height);

}
