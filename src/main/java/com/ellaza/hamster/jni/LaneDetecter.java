/*
 * Runs native lane-curve detection on frames and turns its flat double array into a Lane bean.
 * Detection is gated on vehicle speed read from AdasCore and uses a threshold chosen through
 * setSensitivity. It yields null when skipped or when the native result is too short. The other
 * methods forward init, release, angle, ROI and curve-mode calls to static natives.
 */
package com.ellaza.hamster.jni;

import android.graphics.Point;

import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.core.AdasCore;
import com.ellaza.hamster.log.Log;

import java.util.Arrays;

public class LaneDetecter extends BaseDetector<Lane> {
    private static final int CODE_0 = 0x0;
    private static final int CODE_1 = 0x1;
    private static final int CODE_2 = 0x2;
    private static final int CODE_3 = 0x3;
    private static final int CODE_4 = 0x4;
    private static final int CODE_5 = 0x5;
    private static final int CODE_6 = 0x6;
    private static final int CODE_7 = 0x7;
    private static final int CODE_10 = 0xA;
    /**
     * Detection threshold handed to nCurveCenter; 50 until setSensitivity picks another.
     */
    private int threshold = 50;

    public LaneDetecter(int width, int height) {
        super(width, height);
    }

    @Override
    public Lane detect(byte[] data) {
        return detectLane(data);
    }

    public Lane detectLane(byte[] data) {
        int laneInvalidSpeed = AdasCore.getInstance().getAdasConfig().getLaneInvalidSpeed();
        double[] laneArray = null;
        // A frame is processed only above the configured invalid speed; at or below it laneArray
        // stays null, no native call happens, and toLane returns null.
        if (AdasCore.getInstance().getCurrentSpeed() > laneInvalidSpeed) {
            laneArray = nCurveCenter(getWidth(), getHeight(), data, data.length, threshold);
        }
        Log.d("LaneDetecter " + Arrays.toString(laneArray));
        return toLane(laneArray);
    }

    public void init() {
        nInit();
    }


    public void release() {
        nFini();
    }

    public int[] getLaneRoi() {
        return Getlaneroi();
    }

    /**
     * Maps levels 0, 1 and 2 to thresholds 50, 60 and 70; any other value falls back to 50, so 5
     * gives 50.
     */
    public void setSensitivity(int val) {
        switch (val) {
            case CODE_0:
                threshold = 50;
                break;
            case CODE_1:
                threshold = 60;
                break;
            case CODE_2:
                threshold = 70;
                break;
            default:
                threshold = 50;
                break;
        }
    }

    public void setManualAnchor(Point startPoint, int relocTime) {
    }

    public void setMinLowRate(int val) {
    }

    private Lane toLane(double[] rcLane) {
        // indices 0..15 are read below
        if (rcLane == null || rcLane.length == 0 || rcLane.length < 16) {
            return null;
        }
        Log.d("LANE_STATE33=" + rcLane[3]);
        Log.d("LANE_STATE44=" + rcLane[4]);
        Lane lane = new Lane();
        lane.setState((int) rcLane[1]);
        lane.setZebra(rcLane[2] > 0.5);
        // Left and right states bucket a double into 0, 1 or 2: above 1.5 gives 2, above 0.5 gives
        // 1, anything else 0, so 1.2 becomes 1.
        lane.setLeftState(rcLane[3] > 1.5 ? 2 : (rcLane[3] > 0.5 ? 1 : 0));
        lane.setRightState(rcLane[4] > 1.5 ? 2 : (rcLane[4] > 0.5 ? 1 : 0));
        // Indices 5 to 7, 8 to 10 and 11 to 13 hold the constant and two parameters of the left,
        // right and middle line; index 14 is the curve state, and index 15 above 0.5 sets the line
        // side.
        lane.setLeftConstant(rcLane[5]);
        lane.setLeftParam1(rcLane[6]);
        lane.setLeftParam2(rcLane[7]);
        lane.setRingtConstant(rcLane[8]);
        lane.setRightParam1(rcLane[9]);
        lane.setRightParam2(rcLane[10]);
        lane.setMiddleConstant(rcLane[11]);
        lane.setMiddleParam1(rcLane[12]);
        lane.setMiddleParam2(rcLane[13]);
        lane.setCurveState(rcLane[14]);
        lane.setLineSide(rcLane[15] > 0.5);
        return lane;
    }

    /**
     * Passes the A, B and C coordinates unchanged to native getAng.
     */
    public double calcAngle(double A_x, double A_y, double B_x, double B_y, double C_x, double C_y) {
        return getAng(A_x, A_y, B_x, B_y, C_x, C_y);
    }

    public void setCurveLane(boolean enable) {
        // The native switch takes 1 to enable curve lanes and 0 to disable them.
        if (enable) {
            nUseCurveLane(1);
        } else {
            nUseCurveLane(0);
        }
    }

    private static native double[] nCurveCenter(int width, int height, byte[] data, int size, long threshold);

    private static native int[] nDetect(int width, int height, byte[] data, int size, long threshold);

    private static native void nInit();

    private static native void nFini();

    private static native int[] Getlaneroi();

    private static native void nsetmanulanchor(int startx, int starty, int relocTime);

    private static native void nSetminlowrate(int minlowrate);

    private static native double getAng(double A_x, double A_y, double B_x, double B_y, double C_x, double C_y);

    private static native void nUseCurveLane(int curveLane);
}
