/*
 * Runs the vehicle detector at 1 fps on VEHICLE_D frames under key "vehicle_Detecter" and returns
 * the raw box array. DetectThread passes that array to the interceptor when one is set; this class
 * posts no results itself.
 */
package com.ellaza.hamster.core;

import com.ellaza.hamster.jni.BaseDetector;
import com.ellaza.hamster.jni.Detector;
import com.ellaza.hamster.log.Log;

import java.util.Arrays;

class VehicleDetectThread extends DetectThread<int[]> {
    private Interceptor<int[]> interceptor;
    private int frameCount;
    private int totalCount;
    private long fpsStartTime;
    private String fpsText;

    VehicleDetectThread(BaseDetector<int[]> detector, FrameSource frames, IAdasCallBack callback) {
        super(detector, frames, callback);
        setFps(1.0F);
    }

    void setInterceptor(Interceptor<int[]> interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    int[] decode(byte[] data, Detector<int[]> detecter) {
        return detectVehicles(data, detecter);
    }

    @Override
    DetectorType getType() {
        return DetectorType.VEHICLE_D;
    }

    @Override
    Interceptor<int[]> getInterceptor() {
        return interceptor;
    }

    @Override
    public void run() {
        // The first FPS window starts when the thread begins running.
        fpsStartTime = System.currentTimeMillis();
        super.run();
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getFpsText() {
        return fpsText;
    }

    int[] detectVehicles(byte[] data, Detector<int[]> detecter) {
        int[] cars = null;
        totalCount++;
        // cars stays null when data is null or the speed check fails; totalCount counts every
        // call, while frameCount counts only detector runs.
        if (data != null) {
            if (AdasCore.getInstance().getCurrentSpeed() <= AdasCore.oneValue() ||
                    (AdasCore.getInstance().getCurrentSpeed() > AdasCore.zeroValue())) {
                cars = detecter.detect(data);
                Log.d("HamsterVehicleDetecterAsyncTask " + Arrays.toString(cars));

                frameCount++;
                // Once a second has passed, fpsText becomes detections per second, e.g. 2 over
                // 2000 ms gives 1.0, and the window restarts.
                long elapsed = System.currentTimeMillis() - fpsStartTime;
                if (elapsed >= 1000) {
                    fpsText = String.valueOf(frameCount / (elapsed / 1000f));
                    fpsStartTime = System.currentTimeMillis();
                    frameCount = 0;
                }
            }
        }
        return cars;
    }

    @Override
    String getKey() {
        return "vehicle_Detecter";
    }
}
