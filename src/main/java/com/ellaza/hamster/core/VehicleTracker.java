/*
 * Singleton that owns a native VehicleTracking instance and the TrackingThread that drives it. The
 * first startTracking builds the tracker for a 1280×720 image, applies the stored speed and starts
 * a daemon tracking thread whose listener posts vehicles with code 0. Every startTracking call
 * then resets the tracker with the given boxes and the current frame. stopTracking stops and joins
 * the thread and frees the tracker, so the next startTracking rebuilds both.
 */
package com.ellaza.hamster.core;

import android.os.Build;

import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.jni.VehicleTracking;

import java.util.List;

/**
 * 车辆跟踪器类，用于对检测到的车辆进行跟踪和距离计算。
 * 包含单例模式、车辆跟踪逻辑和相关的回调接口。
 */
class VehicleTracker {
    /**
     * Read by the tracking listener on the tracking thread and written by setSpeed.
     */
    public float speed;
    private VehicleTracking tracker;
    private TrackingThread trackingTask;
    private boolean started;

    /**
     * 单例模式获取跟踪器实例。
     *
     * @return 跟踪器实例。
     */
    public static VehicleTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 用车辆候选框和当前帧重置车辆跟踪。
     *
     * @param boxes 车辆候选框。
     */
    private void feed(int[] boxes) {
        // getFrameData reads the current frame without a ready check, so a frame must have been
        // published before boxes are fed.
        tracker.reset(boxes, AdasCore.getInstance().getImageBuffer().getFrameData());
    }

    /**
     * 更新车辆跟踪。
     *
     * @param boxes 车辆候选框。
     */
    public void track(int[] boxes) {
        // Does nothing before the first startTracking or after stopTracking has cleared the
        // tracker.
        if (tracker != null) {
            tracker.updateLane(boxes);
        }
    }

    /**
     * 释放车辆跟踪实例。
     */
    void release() {
        if (tracker != null) {
            tracker.release();
        }
        if (trackingTask != null) {
            trackingTask.requestStop();
        }
    }

    private VehicleTracker() {
    }

    /**
     * 启动车辆跟踪。
     *
     * @param boxes 车辆候选框。
     */
    synchronized void startTracking(int[] boxes) {
        // Synchronized with stopTracking, so setup and teardown of the tracker and its thread
        // cannot interleave.
        if (!started) {
            tracker = new VehicleTracking(1280, 720);
            tracker.init(AdasCore.getInstance().getJniConfig(), AdasCore.getInstance().getContext().getFilesDir().getAbsolutePath(), 0);
            tracker.setMode(4);

            // The distance-calculation setting depends on the device model string.
            if (Build.MODEL.equals("MEK-MX8Q")) {
                tracker.setDisCalc(5);
            } else {
                tracker.setDisCalc(2);
            }

            tracker.updateSelfSpeed(speed);
            trackingTask = new TrackingThread("VehicleTrackingTask", tracker, AdasCore.getInstance().getImageBuffer());
            trackingTask.setName("VehicleTrackingTask" + 0);
            trackingTask.setListener(new Interceptor<List<Vehicle>>() {
                @Override
                public List<Vehicle> intercept(List<Vehicle> vehicles) {
                    // Vehicles are replaced by null while the core is stopped or the speed is
                    // below its zero value.
                    AdasCore.getInstance().getCallBack().onResult(0,
                            AdasCore.getInstance().isStopped() || speed < AdasCore.zeroValue() ? null : vehicles);
                    return vehicles;
                }
            });
            trackingTask.resumeThread();
            trackingTask.setDaemon(true);
            trackingTask.start();
        }
        feed(boxes);
        started = true;
    }

    /**
     * 获取车辆跟踪线程实例。
     *
     * @return 车辆跟踪线程实例。
     */
    public TrackingThread getTrackingTask() {
        return trackingTask;
    }

    /**
     * 停止车辆跟踪。
     */
    synchronized void stopTracking() {
        if (trackingTask != null) {
            trackingTask.requestStop();
            try {
                trackingTask.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (tracker != null) {
            tracker.release();
            tracker = null;
        }
        // Clearing started makes the next startTracking create a fresh tracker and thread.
        started = false;
    }

    /**
     * 设置当前车辆速度。
     *
     * @param currentSpeed 当前车辆速度。
     */
    void setSpeed(float currentSpeed) {
        this.speed = currentSpeed;
        if (tracker != null) {
            tracker.updateSelfSpeed(currentSpeed);
        }
    }

    /**
     * 单例模式的持有者类，用于实现单例模式。
     */
    private static final class SingletonHolder {
        private static final VehicleTracker INSTANCE = new VehicleTracker();
    }
}
