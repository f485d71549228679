/*
 * Lets client code run an action when a pull is released at its limit.
 * PullStateTracker.attachBinder wraps the tracker in a PullStateController. On a qualifying
 * release the tracker calls dispatchBind, which passes that controller to onBind. The action then
 * calls one of the controller's methods to end the pull.
 */
package com.ellaza.android.viewer.search.pullhelper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public abstract class PullStateHolder {
    private PullStateController manager;

    /**
     * Called by PullStateTracker after it enters PULL_CALL; throws if attachTracker never ran,
     * since onBind would otherwise get no controller.
     */
    void dispatchBind() {
        if (manager == null) {
            throw new RuntimeException("no RecyclerViewStateManager,no call");
        }
        onBind(manager);
    }

    public abstract void onBind(@NonNull PullStateController manager);

    /**
     * Each of the three methods moves the tracker to PULL_STOP, so they differ only in name for
     * the caller.
     */
    public class PullStateController {
        private PullStateTracker tracker;

        public PullStateController(PullStateTracker tracker) {
            this.tracker = tracker;
        }

        @MainThread
        public void onCancelPull() {
            tracker.updateState(RecyclerViewPullHelper.PullState.PULL_STOP);
        }

        @MainThread
        public void onReleasePull() {
            tracker.updateState(RecyclerViewPullHelper.PullState.PULL_STOP);
        }

        @MainThread
        public void onFinishPull() {
            tracker.updateState(RecyclerViewPullHelper.PullState.PULL_STOP);
        }
    }

    void attachTracker(PullStateTracker tracker) {
        manager = new PullStateController(tracker);
    }
}
