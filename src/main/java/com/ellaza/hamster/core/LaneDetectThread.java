/*
 * Runs the lane detector on frames that DetectThread's loop takes for the LANE type, but only
 * while AdasCore is not stopped and its current speed is above its zero value. Each detected
 * lane's left, middle and right curves are evaluated as x = c + p1·y + p2·y² over the lower 40% of
 * image rows. The results are stored on the lane both as points and as interleaved float arrays.
 * The last five available lanes are kept so that, while the two-element offset window is not
 * stable, a missing lane can be replaced by the latest one for up to 21 frames. Every frame ends
 * with an optional warning and a result posted to AdasCore's callback.
 */
package com.ellaza.hamster.core;

import android.graphics.Point;

import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.jni.Detector;
import com.ellaza.hamster.jni.LaneDetecter;

import java.util.ArrayList;
import java.util.LinkedList;

class LaneDetectThread extends DetectThread<Lane> {
    /**
     * Sliding window of at most two offsets, filled by addOffset and read by isStable; both
     * synchronize on this object so the window is read and changed as a whole.
     */
    private volatile LinkedList<Float> offsets = new LinkedList<Float>();
    /**
     * Consecutive frames served from recentLanes; reset to 0 by any available lane or by a stable
     * offset window.
     */
    private int autoCompleteCount = 0;
    /**
     * Set through setInterceptor and applied by DetectThread to each decoded lane; null passes the
     * lane through unchanged.
     */
    private Interceptor<Lane> interceptor;
    /**
     * Up to five most recent available lanes, oldest first; the last one is reused when detection
     * fails.
     */
    private LinkedList<Lane> recentLanes = new LinkedList<Lane>();
    /**
     * Flat x, y pairs of the middle curve, rebuilt by quPointTest for each detected lane.
     */
    private ArrayList<Integer> linepoint = new ArrayList<>();
    private int imageWidth;
    private int imageHeight;
    /**
     * Detector runs in the current FPS window; reset to 0 each time fpsText is recomputed.
     */
    private int frameCount;
    private int totalCount;
    private long fpsStartTime;
    private String fpsText;

    /**
     * imageHeight fixes how many rows are sampled per lane; with 720 the sampled rows are 432 to
     * 719, giving 288 points per curve.
     */
    LaneDetectThread(LaneDetecter detecter, FrameSource frames, IAdasCallBack callback, int imageWidth, int imageHeight) {
        super(detecter, frames, callback);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        setFps(DETECT_FPS);
    }

    @Override
    Lane decode(byte[] data, Detector<Lane> detecter) {
        return detectLanes(data, detecter);
    }

    Lane detectLanes(byte[] data, Detector<Lane> detecter) {
        // Counts every call, including those where the stopped or speed check skips detection.
        totalCount++;
        Lane lane = null;
        if (!AdasCore.getInstance().isStopped() && AdasCore.getInstance().getCurrentSpeed() > AdasCore.zeroValue()) {
            lane = detecter.detect(data);

            frameCount++;

            // Once at least a second has passed, FPS is detections divided by elapsed seconds,
            // e.g. 11 detections over 1100 ms give 10.0, and the window restarts.
            long elapsed = System.currentTimeMillis() - fpsStartTime;
            if (elapsed >= 1000) {
                fpsText = String.valueOf(frameCount / (elapsed / 1000f));
                fpsStartTime = System.currentTimeMillis();
                frameCount = 0;
            }

            if (lane != null) {

                // The first sampled row is (int)(imageHeight × 0.6), and each row from there to
                // imageHeight − 1 gets one point, so each Point array holds that many entries and
                // each float array twice as many.
                Point[] leftPoint = new Point[imageHeight - (int) (imageHeight * 0.6)];
                Point[] rightPoint = new Point[imageHeight - (int) (imageHeight * 0.6)];
                Point[] middlePoint = new Point[imageHeight - (int) (imageHeight * 0.6)];
                float[] left = new float[(imageHeight - (int) (imageHeight * 0.6)) * 2];
                float[] right = new float[(imageHeight - (int) (imageHeight * 0.6)) * 2];
                float[] middle = new float[(imageHeight - (int) (imageHeight * 0.6)) * 2];

                int index = (int) (imageHeight * 0.6), pointIndex = 0, leftIndex = 0, rightIndex = 0, middleIndex = 0;
                for (int i = (int) (imageHeight * 0.6); i < (int) (imageHeight * 0.6) + (imageHeight - (int) (imageHeight * 0.6)); i++) {
                    // index equals i on every pass, so each curve is evaluated at the row it is
                    // stored under and truncated to int.
                    int leftX = (int) (lane.getLeftConstant() + lane.getLeftParam1() * index + lane.getLeftParam2() * Math.pow(index, 2));
                    int middleX = (int) (lane.getMiddleConstant() + lane.getMiddleParam1() * index + lane.getMiddleParam2() * Math.pow(index, 2));
                    int rightX = (int) (lane.getRingtConstant() + lane.getRightParam1() * index + lane.getRightParam2() * Math.pow(index, 2));

                    if (pointIndex < leftPoint.length) {
                        leftPoint[pointIndex] = new Point(leftX, index);
                        rightPoint[pointIndex] = new Point(rightX, index);
                        middlePoint[pointIndex] = new Point(middleX, index);
                        pointIndex++;
                    }
                    // Float arrays interleave x then y, e.g. left[0] is leftX at row 432 and
                    // left[1] is 432 for a 720-row image.
                    left[leftIndex++] = leftX;
                    left[leftIndex++] = index;
                    right[rightIndex++] = rightX;
                    right[rightIndex++] = index;
                    middle[middleIndex++] = middleX;
                    middle[middleIndex++] = index;
                    index += 1;
                }

                lane.setLeftCoordiate(left);
                lane.setRightCoordiate(right);
                lane.setMiddleCoordiate(middle);
                lane.setLeftPoints(leftPoint);
                lane.setRightPoints(rightPoint);
                lane.setMiddlePoint(middlePoint);

                quPointTest(lane);
            }
        }
        // Stability is read once, before the history is used: a stable window empties recentLanes
        // and resets the counter, so no lane can be reused on this frame.
        boolean wasStable = isStable();
        if (wasStable) {
            recentLanes.clear();
            autoCompleteCount = 0;
        }
        // A null or unavailable lane is never added to the history.
        if (lane == null || !lane.available()) {
            // allRecentAvailable is true for an empty history; peekLast then gives null, and the
            // counter still advances.
            final boolean recentLanesAvailable = allRecentAvailable();
            // If the offsets are not stable and all recent lanes were available,
            // reuse the last lane detected for a limited number of frames.
            if (!wasStable && recentLanesAvailable && autoCompleteCount <= 20) {
                // The reused lane is the same object kept in recentLanes, so setAutoComplete and
                // any later setState change the stored entry as well.
                lane = recentLanes.peekLast();
                if (lane != null) {
                    lane.setAutoComplete(true);
                }
                // The limit is checked before incrementing, so counts 0 through 20 allow 21
                // consecutive reused frames.
                autoCompleteCount++;
            }
        } else {
            addLane(lane);
            autoCompleteCount = 0;
        }

        // Clear the state when throttled, otherwise warn if ldw conditions are met.
        if (lane != null && lane.getState() != 0) {
            // When the throttle refuses this update, the state is cleared, so the posted result
            // carries state 0 and no warning is raised.
            if (!RecognizeThrottle.getInstance().shouldUpdate(2)) {
                lane.setState(0);
            } else if (AdasCore.getInstance().getCurrentSpeed() >= AdasCore.getInstance().getAdasConfig().getLdwMinVelocity()
                    && !AdasCore.getInstance().isStopped() && AdasCore.getInstance().getAdasConfig().isLdwEnable()) {
                // A warning needs speed at or above the configured LDW minimum, the core running
                // and LDW enabled.
                AdasCore.getInstance().getCallBack().onWarning(2);
            }
        }
        // Posted on every call, with null when no lane was detected or reused.
        AdasCore.getInstance().getCallBack().onResult(2, lane);

        return lane;
    }

    // 记录中线上的采样点
    private void quPointTest(Lane lane) {
        // Rebuilds linepoint from the middle curve as flat x, y pairs; the two-point branch
        // samples y = 720 and y = 432 (720 × 0.6), and the loop samples each row from 720 down to
        // 324.
        linepoint.clear();
        double curveState = lane.getCurveState();

        if (curveState < -0.5 || curveState > 0.5) {
            curveState = 0;
        }

        final int xm = 720;
        final float ym = 720 * 0.6F;
        if (curveState >= -0.5 && curveState <= 0.5) {
            linepoint.add((int) (lane.getMiddleConstant() + lane.getMiddleParam1() * xm + lane.getMiddleParam2() * Math.pow(xm, 2)));
            linepoint.add(xm);
            linepoint.add((int) (lane.getMiddleConstant() + lane.getMiddleParam1() * ym + lane.getMiddleParam2() * (ym * ym)));
            linepoint.add((int) ym);
        } else {
            for (int y = xm; y >= 324.0F; y--) {
                linepoint.add((int) (lane.getMiddleParam1() * y + lane.getMiddleConstant() + lane.getMiddleParam2() * (y * y)));
                linepoint.add(y);
            }
        }
        int i = linepoint.size();
    }

    @Override
    Interceptor<Lane> getInterceptor() {
        return interceptor;
    }

    @Override
    public void run() {
        // Starts the first FPS window when the thread begins running rather than when it is
        // constructed.
        fpsStartTime = System.currentTimeMillis();
        super.run();
    }

    @Override
    DetectorType getType() {
        return DetectorType.LANE;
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

    void setInterceptor(Interceptor<Lane> interceptor) {
        this.interceptor = interceptor;
    }

    void addLane(Lane lane) {
        final int size = 5;
        // The oldest entry is dropped once five are held, so the list never exceeds five.
        if (recentLanes.size() > size - 1) {
            recentLanes.removeFirst();
        }
        recentLanes.add(lane);
    }

    // Whether the first and last recorded offsets differ by at most one.
    synchronized boolean isStable() {
        if (offsets.size() <= 1) {
            return false;
        }
        // For example, 3.2 then 4.0 differ by 0.8 and count as stable, while 3.0 then 4.5 do not.
        return Math.abs(offsets.peekLast() - offsets.peekFirst()) <= 1;
    }

    synchronized void addOffset(float offset) {
        // Drops the oldest value before adding, so the window holds at most the previous and the
        // current offset.
        if (offsets.size() > 1) {
            offsets.removeFirst();
        }
        offsets.add(offset);
    }

    boolean allRecentAvailable() {
        for (Lane lane : recentLanes) {
            if (!lane.available()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Intersects the line through the first two left points with the line through the first two
     * right points; when the second right x is not below the second left x, it returns (0, 0).
     */
    Point computeVanishingPoint(Lane lane) {
        Point[] leftPt = lane.getLeftPoints();
        float lx1 = leftPt[0].x;
        float ly1 = leftPt[0].y;
        float lx2 = leftPt[1].x;
        float ly2 = leftPt[1].y;
        Point[] rightPt = lane.getRightPoints();
        float rx1 = rightPt[0].x;
        float ry1 = rightPt[0].y;
        float rx2 = rightPt[1].x;
        float ry2 = rightPt[1].y;

        float vpx = 0;
        float vpy = 0;
        if (rx2 < lx2) {
            float kl = (ly2 - ly1) / (lx2 - lx1);
            float kr = (ry2 - ry1) / (rx2 - rx1);
            // Solves ly1 + kl·(x − lx1) = ry1 + kr·(x − rx1) for x, then takes y from the left
            // line.
            vpx = (ry1 - ly1 + kl * lx1 - kr * rx1) / (kl - kr);
            vpy = kl * (vpx - lx1) + ly1;
        }
        return new Point((int) vpx, (int) vpy);
    }

    @Override
    String getKey() {
        // Key under which DetectThread registers and looks up this thread's signal queue.
        return "line";
    }

}
