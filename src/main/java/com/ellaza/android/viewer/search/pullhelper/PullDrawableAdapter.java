/*
 * Base PullDrawable whose state-change callback does nothing, so subclasses need not implement it.
 */
package com.ellaza.android.viewer.search.pullhelper;

public abstract class PullDrawableAdapter extends RecyclerViewPullHelper.PullDrawable {

    @Override
    public void onPullStateChanged(RecyclerViewPullHelper.PullState newState) {

    }
}
