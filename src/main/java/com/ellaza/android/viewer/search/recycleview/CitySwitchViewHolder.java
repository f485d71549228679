/*
 * Row holder for the current-city hint. It takes the viewer's item view as its TextView and, when
 * applyStyle is called, restyles that text for the screen orientation. The layout params are
 * replaced with RecyclerView.LayoutParams, which suits a view placed directly in a RecyclerView
 * list.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.OrientationUtils;

public class CitySwitchViewHolder extends ItemViewHolder {

    /**
     * Guard for applyStyle: while false, the call leaves the view untouched.
     */
    private boolean enabled = true;
    private TextView titleView;

    public CitySwitchViewHolder(PressStateViewer viewer) {
        super(viewer);
        // The item view must be a TextView, or this cast throws ClassCastException.
        titleView = (TextView)itemView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void applyStyle() {
        if (!enabled) {
            return;
        }
        // Landscape gets equal IS7 padding on all sides, F15 text in FC7, and a height that wraps
        // the text.
        if (OrientationUtils.isLandscape()) {
            titleView.setPadding(LayoutUtils.getPxByDimens(R.dimen.IS7),LayoutUtils.getPxByDimens(R.dimen.IS7),
                    LayoutUtils.getPxByDimens(R.dimen.IS7),LayoutUtils.getPxByDimens(R.dimen.IS7));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F15));
            titleView.setTextColor(LayoutUtils.getColorById(R.color.FC7));
            titleView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
        } else {
            // Portrait gets IS7 padding on the left only and a fixed ITEM_H5 row height. The text
            // is centred vertically so it sits mid-row within that fixed height.
            titleView.setPadding(LayoutUtils.getPxByDimens(R.dimen.IS7), 0, 0, 0);
            titleView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    LayoutUtils.getPxByDimens(R.dimen.ITEM_H5)));
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F2));
            titleView.setTextColor(LayoutUtils.getColorById(R.color.FC32));
        }
    }
}
