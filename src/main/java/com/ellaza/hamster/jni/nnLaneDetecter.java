/*
 * Runs a native network lane detector on frames and turns its int array into an NLane holding the
 * current lane, the lane count and sampled points for each line; init hands three strings to
 * native setup.
 */
package com.ellaza.hamster.jni;

import android.graphics.Point;

import com.ellaza.hamster.bean.NLane;
import com.ellaza.hamster.log.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class nnLaneDetecter extends BaseDetector<NLane> {

    public nnLaneDetecter(int width, int height) {
        super(width, height);
    }

    @Override
    public NLane detect(byte[] data) {
        return detectLanes(data);
    }

    public NLane detectLanes(byte[] data) {
        int[] laneArray = nDetect(getWidth(), getHeight(), data, data.length);
        Log.d("nnLaneDetecter laneArray " + Arrays.toString(laneArray));
        if (laneArray == null || laneArray.length < 2) {
            return null;
        }
        NLane nLane = new NLane();
        nLane.setCurrent(laneArray[1]);
        nLane.setLaneCount(laneArray[2]);
        List<List<Point>> lanes = new ArrayList<>();
        // Each line uses six ints from index i*6+4: three polynomial coefficients scaled by 1e6,
        // followed by the start x and end x.
        for (int i = 0; i < laneArray[2] + 1; i++) { //laneArray[2]为车道线数量，共输出数量+1条线
            List<Point> lane = new ArrayList<>();
            int index = i * 6;
            // The x range is half-open, so an end that is not above the start yields an empty
            // line.
            for (int j = laneArray[index + 7]; j < laneArray[index + 8]; j++) {
                Point point = new Point();
                point.x = j;
                // y = c0 + c1*x + c2*x^2 after each coefficient is divided by 1e6, then truncated;
                // c0=200000000, c1=500000, c2=0 at x=10 gives 205.
                point.y = (int) (laneArray[index + 4] / 1e6 + laneArray[index + 5] / 1e6 * j + laneArray[index + 6] / 1e6 * Math.pow(j, 2));
                lane.add(point);
            }
            lanes.add(lane);
        }
        nLane.setLanes(lanes);
        return nLane;
    }

    public void init(String onnx, String engine, String output) {
        nInit(onnx, engine, output);
    }


    public void release() {
        nFini();
    }

    private static native int[] nDetect(int width, int height, byte[] data, int size);

    private static native void nInit(String onnx, String engine, String output);

    private static native void nFini();
}
