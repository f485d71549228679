/*
 * Abstract SimpleDrawable base for header indicators that must react to each change of
 * RecyclerViewPullHelper's pull state.
 */
package com.ellaza.android.viewer.search.pullhelper;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.viewer.search.pullhelper.RecyclerViewPullHelper.PullState;

public abstract class PullIndicatorDrawable extends SimpleDrawable {
    /**
     * 监听 RecyclerView 头部下拉变化
     */
    public abstract void onPullStateChanged(PullState newState);
}
