/*
 * Callback that PullStateTracker invokes with the new pull state after each change.
 */
package com.ellaza.android.viewer.search.pullhelper;

import com.ellaza.android.viewer.search.pullhelper.RecyclerViewPullHelper.PullState;

public interface PullStateObserver {

    /**
     * @param newState 新的下拉状态
     */
    void onPullStateChanged(PullState newState);
}
