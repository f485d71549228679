/*
 * Tracks a list header's pull state from drag heights and touch releases, notifying every observer
 * on each change. updateHeight maps a height to NORMAL, PULL_START or PULL_LIMIT. On ACTION_UP in
 * PULL_LIMIT, onTouchEvent enters PULL_CALL and hands a controller to the attached
 * PullStateHolder, whose calls later set PULL_STOP. The tracker's own code ignores heights in
 * PULL_CALL and PULL_STOP and never leaves PULL_STOP by itself; only an outside updateState call
 * moves it on.
 */
package com.ellaza.android.viewer.search.pullhelper;

import android.view.MotionEvent;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.viewer.search.pullhelper.RecyclerViewPullHelper.PullState;

import java.util.ArrayList;
import java.util.Collection;

public class PullStateTracker {
    private PullState pullState = PullState.NORMAL;
    private Collection<PullStateObserver> listeners = new ArrayList<>();
    private int pullLimit;
    private int triggerHeight;

    public PullStateTracker(int pullLimit, int triggerHeight) {
        this.pullLimit = pullLimit;
        this.triggerHeight = triggerHeight;
    }

    public void addListener(PullStateObserver listener) {
        listeners.add(listener);
    }

    /**
     * Without a holder, a release in PULL_LIMIT goes straight to PULL_STOP instead of PULL_CALL.
     */
    public void attachBinder(PullStateHolder stateBinder) {
        this.stateBinder = stateBinder;
        stateBinder.attachTracker(this);
    }

    public void updateState(PullState newState) {
        if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
            String logStr = " -->> " + "this = " + this + "\uff0ctryUpdateState: currentPullState = " + pullState + ", newPullState = " + newState;
            Log.ds(LogTag.PAGE_PULL, logStr);
            LogUtil.printConsole(logStr);
        }
        // Observers are told only of real changes, so repeated heights in the same band cause no
        // callbacks.
        if (pullState == newState) return;
        pullState = newState;

        for (PullStateObserver listener : listeners) {
            listener.onPullStateChanged(pullState);
        }
    }

    private PullStateHolder stateBinder;

    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                switch (pullState) {
                    case PULL_LIMIT:
                        if (stateBinder != null) {
                            // PULL_CALL is set before dispatchBind, so a holder that calls a
                            // controller method synchronously ends in PULL_STOP instead of having
                            // it overwritten by PULL_CALL.
                            updateState(PullState.PULL_CALL);
                            stateBinder.dispatchBind();
                        } else {
                            updateState(PullState.PULL_STOP);
                        }
                        break;
                }
        }
    }

    public void updateHeight(int height) {
        if(Log.isLoggable(LogTag.PAGE_PULL, Log.VERBOSE)) {
            String logStr = " -->> " + "updateHeight : height = " + height + ",";
            Log.d(LogTag.PAGE_PULL, logStr);
            LogUtil.printConsole(logStr);
        }
        // Heights are ignored while an action runs or the pull has stopped. With a triggerHeight
        // of 200, a height of 150 gives PULL_START, 200 gives PULL_LIMIT, and 0 or less gives
        // NORMAL.
        if (pullState == PullState.PULL_CALL || pullState == PullState.PULL_STOP) return;
        PullState newState;
        if (height <= 0) {
            newState = PullState.NORMAL;
        } else if (height < triggerHeight) {
            newState = PullState.PULL_START;
        } else {
            newState = PullState.PULL_LIMIT;
        }
        updateState(newState);
    }
}
