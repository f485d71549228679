/*
 * Runs the lane-count detector at 3 fps under key "nline"; FrameSource hands it a frame only while
 * NLDW is enabled in the config. Results are posted with code 5 in three ways. A null is posted
 * after three consecutive empty results. The latest result is posted when the last three agree on
 * lane count and current. A vote winner is posted after every ten non-null results.
 */
package com.ellaza.hamster.core;

import com.ellaza.hamster.bean.NLane;
import com.ellaza.hamster.jni.Detector;
import com.ellaza.hamster.jni.nnLaneDetecter;
import com.ellaza.hamster.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NLaneDetectThread extends DetectThread<NLane> {
    private int frameCount;
    private int totalCount;
    private long fpsStartTime;
    private String fpsText;
    private Interceptor<NLane> interceptor;
    private List<NLane> recentLanes = new ArrayList<>();

    /**
     * Votes per result; results are grouped as equal map keys, so the grouping follows NLane's
     * equals and hashCode.
     */
    private Map<NLane, Integer> laneVotes;
    /**
     * Counts only non-null results, because a null returns before reaching the vote.
     */
    private int frameCounter = 0;

    private int emptyCount = 0;

    NLaneDetectThread(nnLaneDetecter detecter, FrameSource frames, IAdasCallBack callback) {
        super(detecter, frames, callback);
        this.laneVotes = new HashMap<>(10);
        setFps(3.0F);
    }

    @Override
    NLane decode(byte[] data, Detector<NLane> detecter) {
        return detectNLanes(data, detecter);
    }


    @Override
    DetectorType getType() {
        return DetectorType.NLANE;
    }

    @Override
    Interceptor<NLane> getInterceptor() {
        return interceptor;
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

    NLane detectNLanes(byte[] data, Detector<NLane> detecter) {
        totalCount++;
        NLane nLane = detecter.detect(data);
        frameCount++;
        long elapsed = System.currentTimeMillis() - fpsStartTime;
        if (elapsed >= 1000) {
            fpsText = String.valueOf(frameCount / (elapsed / 1000f));
            fpsStartTime = System.currentTimeMillis();
            frameCount = 0;
        }

        // A null empties the agreement window; for example, null, null, null posts null on the
        // third and restarts the count, while any non-null in between resets it.
        if (nLane == null) {
            recentLanes.clear();
            emptyCount++;
            if (emptyCount >= 3) {
                emptyCount = 0;
                Log.d("nnLaneDetecter reuslt  clean ");
                AdasCore.getInstance().getCallBack().onResult(5, null);
            }

            return null;
        } else {
            emptyCount = 0;
        }

        recentLanes.add(nLane);
        // The window is trimmed to the last three after adding, so first, second and third are
        // always the three most recent non-null results.
        if (recentLanes.size() >= 3) {
            if (recentLanes.size() > 3) {
                recentLanes.remove(0);
            }
            final NLane first = recentLanes.get(0);
            final NLane second = recentLanes.get(1);
            final NLane third = recentLanes.get(2);
            if (first.getLaneCount() == second.getLaneCount()
                    && first.getLaneCount() == third.getLaneCount()
                    && first.getCurrent() == second.getCurrent()
                    && first.getCurrent() == third.getCurrent()) {
                AdasCore.getInstance().getCallBack().onResult(5, third);
                // 打印识别成功信息
                Log.d("nnLaneDetecter reuslt  hasdate ");
            }
        }

        frameCounter++;
        if (laneVotes.containsKey(nLane)) {
            int size = laneVotes.get(nLane);
            laneVotes.put(nLane, size + 1);
        } else {
            laneVotes.put(nLane, 1);
        }

        if (frameCounter % 10 == 0) {
            int max = 0;
            NLane maxLane = null;
            frameCounter = 0;
            for (Map.Entry<NLane, Integer> entry : laneVotes.entrySet()) {
                final Integer value = entry.getValue();
                // With >=, ties go to whichever entry the map iterates last, and HashMap order is
                // unspecified; two results with 5 votes each may either win.
                if (value >= max) {
                    max = value;
                    maxLane = entry.getKey();
                }
            }
            AdasCore.getInstance().getCallBack().onResult(5, maxLane);
            laneVotes.clear();
        }
        return nLane;
    }

    @Override
    String getKey() {
        return "nline";
    }
}
