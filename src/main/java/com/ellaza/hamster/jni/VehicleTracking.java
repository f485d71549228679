/*
 * Tracks vehicles through native code and converts its flat int result into Vehicle beans. init
 * stores the distance-calculation value and hands the calibration strings, version and frame size
 * to native code. Each track call sends the frame with that stored value and rebuilds one shared
 * vehicle list. Speed updates are cached locally for getSelfSpeed as well as forwarded, while
 * scene, mode and lane ROI calls go straight to native code.
 */
package com.ellaza.hamster.jni;

import android.graphics.Rect;

import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.bean.VehicleWarnType;
import com.ellaza.hamster.log.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VehicleTracking extends BaseDetector<List<Vehicle>> {

    private List<Vehicle> vehicles;
    /**
     * Set only by init and passed to every nUpdate; setDisCalc forwards to native code without
     * changing it.
     */
    private int disCalc;
    private float selfSpeed;

    public VehicleTracking(int width, int height) {
        super(width, height);
    }

    @Override
    public List<Vehicle> detect(byte[] data) {
        return track(data);
    }

    public void setMode(int val) {
        nSetMode(val);
   }

    public void setDisCalc(int val) {
        nSetDisCalc(val);
    }

    public float getSelfSpeed() {
        return selfSpeed;
    }

    public void init(CalibrationConfig config, String version, int disCalc) {
        CalibrationParams intrinsics = config.getIntrinsics();
        CalibrationParams extrinsics = config.getExtrinsics();
        this.disCalc = disCalc;
        nInit(config.getFirstId(), config.getSecondId(),
                intrinsics.getFirst(), intrinsics.getSecond(), intrinsics.getThird(),
                extrinsics.getFirst(), extrinsics.getSecond(), extrinsics.getThird(), version,
                getWidth(), getHeight(), disCalc
        );
    }

    public List<Vehicle> track(byte[] data) {
        int[] trackInfo = nUpdate(data, getWidth(), getHeight(), disCalc);
        Log.d("VehicleTracking " + Arrays.toString(trackInfo));
        return buildVehicles(trackInfo);
    }

    public void release() {
        nFini();
    }

    private List<Vehicle> buildVehicles(int[] trackInfo) {
        // One list is reused and cleared on every call, so a list returned earlier changes when
        // the next frame is tracked.
        if (null == vehicles) {
            vehicles = new ArrayList<>();
        }
        vehicles.clear();
        // Index 0 is the object count and index 1 flags a front vehicle unless it is -1; object i
        // reads offsets i*8+2 through i*8+8.
        int objCount = trackInfo[0];
        for (int i = 0; i < objCount; i++) {
            Vehicle vehicle = new Vehicle();
            // 每个obj信息的起始偏移
            int itemLen = i * 8;

            int left = trackInfo[itemLen + 2];
            int top = trackInfo[itemLen + 3];
            // Offsets +4 and +5 are width and height, so right and bottom are sums: left 100 with
            // width 50 gives right 150. setRect keeps the raw x, y, width and height.
            int right = trackInfo[itemLen + 2] + trackInfo[itemLen + 4];
            int bottom = trackInfo[itemLen + 5] + trackInfo[itemLen + 3];

            vehicle.setArea(new Rect(left, top, right, bottom));
            vehicle.setRect(new int[]{trackInfo[itemLen + 2], trackInfo[itemLen + 3], trackInfo[itemLen + 4], trackInfo[itemLen + 5]});
            vehicle.setDistance(trackInfo[itemLen + 6]);
            vehicle.setSpeed(trackInfo[itemLen + 7]);
            vehicle.setCollisionTime(trackInfo[itemLen + 8]);
            vehicle.setWarnType(VehicleWarnType.BLUE);
            // Only the first object can be marked front, and only when index 1 is not -1.
            if (trackInfo[1] != -1 && i == 0) {
                vehicle.setFront(true);
            }
            vehicles.add(vehicle);
        }
        return vehicles;
    }


    public void setScene(int val) {
        nSetScene(val);
    }

    public void updateSelfSpeed(float speed) {
        // Cached before forwarding, so getSelfSpeed returns the last value sent.
        selfSpeed = speed;
        nUpdateSelfSpeed(speed);
    }

    public void updateLane(int[] laneRoi) {
        nUpdateLane(laneRoi);
    }

    public void reset(int[] objAreas, byte[] data) {
    }

    private static native void nInit(String firstId, String secondId,
                                     String intrinsicsFirst, String intrinsicsSecond, String intrinsicsThird,
                                     String extrinsicsFirst, String extrinsicsSecond, String extrinsicsThird, String version,
                                     int width, int height, int val);

    private static native void nSetDisCalc(int val);

    private native void nFini();

    private static native int[] nUpdate(byte[] data, int width, int height, int disCalc);

    private static native void nReset(int[] objAreas, byte[] data, int width, int height, int disCalc);

    private static native void nSetMode(int val);

    private static native void nSetScene(int val);

    private static native void nUpdateSelfSpeed(float selfspeed);

    private static native void nUpdateLane(int[] laneRoi);

}
