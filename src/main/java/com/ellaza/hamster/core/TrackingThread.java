/*
 * Runs a loop that handles one vehicle frame per signal taken from a two-slot queue. Each frame
 * goes through the tracker. A cached front vehicle stands in when detections drop out for a few
 * frames. The loop then checks time to collision, raises warnings through AdasCore, and hands the
 * list to the listener. After each frame the loop sleeps to keep its pace and posts its own next
 * signal unless paused. Nothing is processed until resumeThread or requestStop supplies a signal.
 * While the car is slow, a separate Timer runs stationary detection and shares the pvs flags with
 * the loop.
 */
package com.ellaza.hamster.core;

import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.bean.VehicleWarnType;
import com.ellaza.hamster.jni.VehicleTracking;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 车辆跟踪线程
 *
 */
class TrackingThread extends Thread {

    /**
     * 触发队列
     */
    private final ArrayBlockingQueue<Integer> signals = new ArrayBlockingQueue<Integer>(2);

    /**
     * 车辆跟踪调用接口
     */
    private VehicleTracking tracking;

    /**
     * 视频帧数据
     */
    private FrameSource frameProvider;

    /**
     * 当前最前方车辆，用于缓存丢帧
     */
    private Vehicle cachedVehicle = null;

    /**
     * fps
     */
    private String fps;

    /**
     * 丢帧数
     */
    private int missCount;

    /**
     * fps帧计数
     */
    private int fpsCount;

    /**
     * fps计时
     */
    private long lastFpsTime;

    /**
     * 是否碰撞预警
     */
    private boolean collisionWarned = false;

    /**
     * 是否已停止
     */
    private volatile boolean stopped;

    /**
     * 跟踪结果回调
     */
    private Interceptor<List<Vehicle>> listener;

    /**
     * 当前前车
     */
    private Vehicle frontVehicle;

    /**
     * 是否已暂停
     */
    private boolean paused;

    /**
     * 是否开始了PVS计时
     */
    private boolean pvsRunning;

    /**
     * 是否已报警
     */
    private boolean pvsWarned;

    /**
     * 检测是否完成
     */
    private boolean pvsFcwDone;

    /**
     * PVS检测定时器
     */
    private Timer pvsTimer;

    /**
     * 帧起始时间戳
     */
    private ThreadLocal<Long> frameStartTime = new ThreadLocal<Long>() {
        // Only the tracking thread sets and reads this value, and run sets it before sleepForFrame
        // reads it, so the initial current-time value is a fallback.
        @Override
        protected Long initialValue() {
            return System.currentTimeMillis();
        }
    };

    /**
     * 帧计数
     */
    private int frameNum;

    /**
     * 帧间隔计时
     */
    private FrameInterval frameTimer;

    /**
     * The constructor does not start the thread, and once started the loop still blocks until a
     * first signal is posted.
     */
    TrackingThread(String name, VehicleTracking tracking, FrameSource frameProvider) {
        super(name);
        this.tracking = tracking;
        this.frameProvider = frameProvider;
        // The frame timer starts from 8.0f, and setFrameRate later changes it through setFps; its
        // getIntervalMs is the per-frame budget used by sleepForFrame.
        this.frameTimer = new FrameInterval(8.0f);
    }

    /**
     * Returns null until the first one-second window closes; the value is tracked frames divided
     * by the window length in seconds.
     */
    public String getFps() {
        return fps;
    }

    /**
     * Counts frames in the current window only, since run resets it to 0 each time fps is
     * recomputed.
     */
    public int getFpsNum() {
        return fpsCount;
    }

    /**
     * Counts only frames that passed the frame and speed checks, and is never reset.
     */
    public int getFrameNum() {
        return frameNum;
    }

    public boolean isPause() {
        return paused;
    }

    /**
     * Clearing drops any pending signal, so the loop blocks at take after the current iteration,
     * and sleepMillis sees paused and posts nothing.
     */
    public void pauseThread() {
        paused = true;
        signals.clear();
    }

    /**
     * Clearing first leaves the capacity-2 queue empty, so add cannot hit a full queue, and
     * exactly one signal is pending; sleepMillis calls this after every frame to re-arm the loop.
     */
    public void resumeThread() {
        paused = false;
        signals.clear();
        signals.add(1);
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                signals.take();
                // The flag is re-checked after waking because requestStop posts a signal just to
                // release take.
                if (stopped) {
                    break;
                }
                // The start time is taken before the frame fetch, so fetch time counts against the
                // frame budget.
                frameStartTime.set(System.currentTimeMillis());
                FrameSource.Frame frame = frameProvider.takeFrame(DetectorType.VEHICLE_T);
                // If there is no frame, no data, or the speed test fails, the frame is skipped,
                // but a non-null frame still counts as present for the sleep below.
                if (frame != null && frame.getData() != null
                    && (AdasCore.getInstance().getCurrentSpeed() <= AdasCore.oneValue()
                    || AdasCore.getInstance().getCurrentSpeed() > AdasCore.zeroValue())) {
                    List<Vehicle> vehicles = tracking.track(frame.getData());
                    frameNum++;
                    fpsCount++;
                    long now = System.currentTimeMillis();
                    // Example: 12 frames over 1200 ms give 12 / 1.2 = 10.0. Because lastFpsTime
                    // starts at 0, the first tracked frame closes a window measured from the epoch
                    // and yields a near-zero value.
                    if ((now - lastFpsTime) >= 1000) {
                        float time = (float) (now - lastFpsTime) / (float) 1000;
                        fps = String.valueOf(fpsCount / time);
                        lastFpsTime = System.currentTimeMillis();
                        fpsCount = 0;
                    }

                    if (vehicles != null && vehicles.size() > 0) {
                        // The first entry is taken as the candidate front vehicle.
                        frontVehicle = vehicles.get(0);
                        //如果本次有前车，则更新缓存真实车
                        if (frontVehicle.isFront()) {
                            // A real front vehicle resets the gap count. The cached object is
                            // created once and reused, marked as cache itself, while the live
                            // vehicle is marked not cached.
                            missCount = 0;
                            if (cachedVehicle == null) {
                                cachedVehicle = new Vehicle();
                                cachedVehicle.setFront(frontVehicle.isFront());
                                cachedVehicle.setCache(true);
                            }
                            cachedVehicle.clone(frontVehicle);
                            frontVehicle.setCache(false);
                        } else {
                            // missCount is checked before it is incremented, so values 0 to 3
                            // pass. Up to four consecutive frames can use the cache, and the fifth
                            // drops it.
                            if (cachedVehicle != null && missCount <= 3) {
                                boolean overlapp = false;
                                for (Vehicle unFront : vehicles) {
                                    // The loop stops at the first detection that overlaps the
                                    // cached box; that vehicle already represents it, so the cache
                                    // is dropped rather than duplicated.
                                    overlapp = isOverlapping(cachedVehicle.getRect(), unFront.getRect());
                                    if (overlapp) {
                                        break;
                                    }
                                }
                                missCount++;
                                if (!overlapp) {
                                    // The cache is inserted at index 0 of the list the tracker
                                    // returned, so the front checks and the listener see the
                                    // substitute first.
                                    vehicles.add(0, cachedVehicle);
                                    frontVehicle = cachedVehicle;
                                } else {
                                    missCount = 0;
                                    cachedVehicle = null;
                                }
                            } else {
                                // The cache and the gap count are cleared when there is no cache
                                // or the gap is too long.
                                missCount = 0;
                                cachedVehicle = null;
                            }
                        }
                    } else {
                        //如果丢帧，则使用上一次缓存数据，丢帧次数超过3次则不使用
                        if (cachedVehicle != null && missCount <= 3) {
                            // Here vehicles is null or empty. When the cache condition fails,
                            // nothing changes and frontVehicle keeps an earlier frame's value, but
                            // the front check below also requires a non-empty list.
                            boolean overlapp = false;
                            if (vehicles != null) {
                                for (Vehicle unFront : vehicles) {
                                    overlapp = isOverlapping(cachedVehicle.getRect(), unFront.getRect());
                                    if (overlapp) {
                                        break;
                                    }
                                }
                            }
                            missCount++;
                            // A list is created when the tracker returned null, so the substitute
                            // can still be delivered.
                            if (vehicles == null) {
                                vehicles = new ArrayList<Vehicle>();
                            }
                            if (!overlapp) {
                                vehicles.add(0, cachedVehicle);
                                frontVehicle = cachedVehicle;
                            } else {
                                // Unlike the non-empty branch, missCount is not reset here.
                                cachedVehicle = null;
                            }
                        }
                    }

                    // The timer starts only when speed is at most 1.0, the core is not stopped, no
                    // timer or warning is pending, and fvs is enabled. The first tick comes after
                    // 5000 ms and later ticks every 30 ms.
                    if (AdasCore.getInstance().getCurrentSpeed() <= 1.0f && !AdasCore.getInstance().isStopped() && !pvsRunning && !pvsWarned && AdasCore.getInstance().getAdasConfig().isFvsEnable()) {
                        pvsRunning = true;
                        // A new Timer is made for each start because a cancelled java.util.Timer
                        // cannot schedule further tasks.
                        pvsTimer = new Timer("tacking-pvs");
                        pvsTimer.scheduleAtFixedRate(new TimerTask() {

                            @Override
                            public void run() {
                                // This runs on the Timer's thread and shares frameProvider and the
                                // pvs flags with the loop; ticks without frame data are skipped.
                                FrameSource.Frame pvsFrame = frameProvider.takeFrame(DetectorType.PVS);
                                if (pvsFrame == null || pvsFrame.getData() == null) {
                                    return;
                                }
                                // Once moving again, the final call with 0 is made only if a
                                // detection was attempted. The flags are then cleared and the
                                // timer cancelled, so the next stop starts fresh.
                                if (AdasCore.getInstance().getCurrentSpeed() > 1.0f) {
                                    if (pvsWarned) {
                                        AdasCore.getInstance().detectVehicle(1280, 720, pvsFrame.getData(), pvsFrame.getData().length, 0);
                                    }
                                    pvsFcwDone = false;
                                    pvsWarned = false;
                                    pvsRunning = false;
                                    pvsTimer.cancel();
                                } else if ((AdasCore.getInstance().getCurrentSpeed() <= 1.0f)&&(!pvsFcwDone)) {
                                    // Setting pvsWarned before detecting marks that a detection
                                    // ran, which the moving branch uses to make the closing call.
                                    pvsWarned = true;
                                    int ret = AdasCore.getInstance().detectVehicle(1280, 720, pvsFrame.getData(), pvsFrame.getData().length, 1);
                                    // A result of 1 sets pvsFcwDone, so later ticks skip detection
                                    // while still stopped. Warning 4 also needs the throttle, FCW
                                    // enabled and a running core, and the timer keeps ticking
                                    // until speed exceeds 1.0.
                                    if (ret == 1) {
                                        pvsFcwDone = true;
                                        AdasCore.getInstance().detectVehicle(1280, 720, pvsFrame.getData(), pvsFrame.getData().length, 0);

                                        if (RecognizeThrottle.getInstance().shouldUpdate(4)
                                            && AdasCore.getInstance().getAdasConfig().isFcwEnable()
                                            && !AdasCore.getInstance().isStopped()) {
                                            AdasCore.getInstance().getCallBack()
                                                .onWarning(4);
                                        }
                                    }
                                }
                            }
                        }, 5000, 30);
                    }

                    if (frontVehicle != null && frontVehicle.isFront() && vehicles != null && vehicles.size() > 0) {
                        if (frontVehicle.available() && !AdasCore.getInstance().isStopped()) {
                            // The check runs only when the vehicles are closing. Example: own 60,
                            // front 30, distance 10 give closing 30, velocty 0.3 and ttc 36 / 30 =
                            // 1.2, and 0.3 + 2 ≥ 1.2 marks red.
                            if (frontVehicle.getDistance() > 0 && AdasCore.getInstance().getCurrentSpeed() - frontVehicle.getSpeed() > 0) {
                                double velocty = (AdasCore.getInstance().getCurrentSpeed() - frontVehicle.getSpeed()) / 100;
                                double ttc = (frontVehicle.getDistance() * 3.6) / (AdasCore.getInstance().getCurrentSpeed() - frontVehicle.getSpeed());
                                // 是否打开高sensitivity
                                if (AdasCore.getInstance().getAdasConfig().isHigtFcwSensitivity() == true) {
                                    // High sensitivity widens the margin from 2 to 2.2, so
                                    // warnings come at larger ttc values.
                                    if (velocty + 2.2f >= ttc) {
                                        //报红色预警
                                        frontVehicle.setWarnType(VehicleWarnType.RED);
                                        // Warning 0 passes only if the throttle allows code 0, FCW
                                        // is enabled, the core runs and speed exceeds zeroValue.
                                        if (RecognizeThrottle.getInstance().shouldUpdate(0) && AdasCore.getInstance().getAdasConfig().isFcwEnable()
                                            && !AdasCore.getInstance().isStopped() && AdasCore.getInstance().getCurrentSpeed() > AdasCore.zeroValue()) {
                                            AdasCore.getInstance().getCallBack().onWarning(0);
                                        }
                                    }
                                } else {
                                    if (velocty + 2 >= ttc) {
                                        //报红色预警
                                        frontVehicle.setWarnType(VehicleWarnType.RED);
                                        if (RecognizeThrottle.getInstance().shouldUpdate(0) && AdasCore.getInstance().getAdasConfig().isFcwEnable()
                                            && !AdasCore.getInstance().isStopped() && AdasCore.getInstance().getCurrentSpeed() > AdasCore.zeroValue()) {
                                            AdasCore.getInstance().getCallBack().onWarning(0);
                                        }
                                    }
                                }
                            }
                            //碰撞时间=距离*3.6/车速
                            if (frontVehicle.getDistance() != 0
                                && AdasCore.getInstance().getCurrentSpeed() != 0) {
                                // This uses own speed alone and is skipped when distance or speed
                                // is 0, leaving the vehicle's earlier collision time. Example:
                                // distance 5 at speed 36 gives 18 / 36 = 0.5.
                                frontVehicle.setCollisionTime((frontVehicle.getDistance() * 3.6f) / AdasCore.getInstance().getCurrentSpeed());
                            }
                            // This runs only when the closing-speed check did not already mark
                            // red, so collisionWarned is left unchanged in that case.
                            if (frontVehicle.getWarnType() != VehicleWarnType.RED) {
                                if (AdasCore.getInstance().getAdasConfig().isHigtFcwSensitivity() == true) {
                                    /** 高sensitivity 碰撞时间不超过0.6s(含0.05s容差)时报警*/
                                    if (frontVehicle.getCollisionTime() - 0.6 <= 0.05) {
                                        // The threshold is collision time at most 0.65 here and
                                        // 0.45 in the normal branch. A time of 0.5 is red under
                                        // high sensitivity, since -0.1 ≤ 0.05, but not under
                                        // normal, since 0.1 > 0.05.
                                        frontVehicle.setWarnType(VehicleWarnType.RED);
                                        // collisionWarned makes warning 1 fire once per entry into
                                        // the zone; it is re-armed when the time rises above the
                                        // threshold or no front vehicle is present.
                                        if (!collisionWarned) {
                                            if (RecognizeThrottle.getInstance().shouldUpdate(1) && AdasCore.getInstance().getAdasConfig().isFcwEnable()
                                                && !AdasCore.getInstance().isStopped() && AdasCore.getInstance().getCurrentSpeed() > AdasCore.zeroValue()) {
                                                AdasCore.getInstance().getCallBack().onWarning(1);
                                            }
                                            collisionWarned = true;
                                        }
                                    } else {
                                        collisionWarned = false;
                                    }
                                } else {
                                    /** 正常sensitivity 碰撞时间不超过0.4s(含0.05s容差)时报警*/
                                    if (frontVehicle.getCollisionTime() - 0.4 <= 0.05) {
                                        frontVehicle.setWarnType(VehicleWarnType.RED);
                                        if (!collisionWarned) {
                                            if (RecognizeThrottle.getInstance().shouldUpdate(1) && AdasCore.getInstance().getAdasConfig().isFcwEnable()
                                                && !AdasCore.getInstance().isStopped() && AdasCore.getInstance().getCurrentSpeed() > AdasCore.zeroValue()) {
                                                AdasCore.getInstance().getCallBack().onWarning(1);
                                            }
                                            collisionWarned = true;
                                        }
                                    } else {
                                        collisionWarned = false;
                                    }
                                }
                            }
                        }

                    } else {
                        // With no confirmed front vehicle, the collision warning is re-armed for
                        // the next approach.
                        collisionWarned = false;
                    }

                    // Empty lists are not delivered. The listener receives any inserted substitute
                    // and the warn types set above.
                    if (listener != null && vehicles != null && vehicles.size() > 0) {
                        listener.intercept(vehicles);
                    }
                }
                //无帧数据时缩短休眠，有帧数据时扣除本帧耗时
                sleepForFrame(frame != null);
            } catch (InterruptedException e) {
                // An interruption is only printed; the loop goes back to check stopped, so an
                // interrupt alone does not end the thread.
                e.printStackTrace();
            }

        }
    }

    /**
     * With no frame, the loop sleeps a fifth of the interval. Otherwise it sleeps the time left in
     * the budget; for example, an interval of 125 with 40 ms spent gives 85.
     */
    private void sleepForFrame(boolean hasTrackData) {
        long sleepMs = 0;
        if (!hasTrackData) {
            sleepMs = frameTimer.getIntervalMs()/5;
        } else {
            long elapsed = System.currentTimeMillis() - frameStartTime.get().longValue();
            // The sleep is clamped to 0 when the frame took longer than the interval.
            sleepMs = Math.max(0, frameTimer.getIntervalMs() - elapsed);
        }
        sleepMillis(sleepMs);
    }
    
    /**
     * Posting the next signal here drives the loop; if paused, nothing is posted and the loop
     * waits at take until resumeThread or requestStop.
     */
    private void sleepMillis(long ms) {
        try {
            if (ms > 0)
                Thread.sleep(ms);
            if (!paused)
                resumeThread();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * This takes effect when the loop next checks the flag. The signal posted here wakes a paused
     * thread, so it ends too.
     */
    void requestStop() {
        // offer is used instead of add, so a full queue does not throw; the pvs timer is cancelled
        // as well.
        stopped = true;
        signals.offer(1);
        if (pvsTimer != null) {
            pvsTimer.cancel();
        }
    }

    /**
     * The listener is a plain field read by the tracking thread, and a null listener simply
     * receives nothing.
     */
    void setListener(Interceptor<List<Vehicle>> listener) {
        this.listener = listener;
    }

    /**
     * The new rate affects only sleeps computed after this call.
     */
    void setFrameRate(float fps) {
        frameTimer.setFps(fps);
    }

    /**
     * 根据两矩形区域是否重叠,判断是否为同一目标
     *
     * @param rect1 矩形1 (x, y, 宽, 高)
     * @param rect2 矩形2 (x, y, 宽, 高)
     * @return true-重叠（为同一目标）
     */
    private boolean isOverlapping(int[] rect1, int[] rect2) {
        // Both boxes need positive width and height; otherwise they count as not overlapping.
        if (rect1[2] > 0 && rect1[3] > 0 && rect2[2] > 0 && rect2[3] > 0) {
            int ax1 = Math.min(rect1[0], rect2[0]);
            int ax2 = Math.max(rect1[0] + rect1[2], rect2[0] + rect2[2]);
            // The intersection width is the sum of the widths minus the union span. For
            // (0,0,10,10) and (2,0,10,10) that is 20 − 12 = 8; with equal heights of 10 the ratio
            // is 80 / 100 = 0.8, so they match.
            int ax = rect1[2] + rect2[2] - (ax2 - ax1);
            int ay1 = Math.min(rect1[1], rect2[1]);
            int ay2 = Math.max(rect1[1] + rect1[3], rect2[1] + rect2[3]);
            int ay = rect1[3] + rect2[3] - (ay2 - ay1);
            // 重叠区域大小
            if (ax <= 0 || ay <= 0) {
                return false;
            }
            // Dividing by the smaller box's area makes full containment score 1.0; the score must
            // exceed 0.6 to count as the same target.
            float overlap = (ax * ay) / (float) Math.min(rect1[2] * rect1[3],
                rect2[2] * rect2[3]);
            return overlap > 0.6;
        }
        return false;
    }
}
