/*
 * Measures a RecyclerView to the full size of all its items instead of only the visible ones.
 * onMeasure asks measureChildWithMargins for each item, which writes the child's size plus margins
 * into the shared childDimensions array. The loop then adds these sizes up along the orientation.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullLinearLayoutManager extends LinearLayoutManager {
    /**
     * Scratch buffer reused for every item: index 0 holds the width plus horizontal margins, index
     * 1 the height plus vertical margins.
     */
    private int[] childDimensions = new int[2];

    public FullLinearLayoutManager(Context context) {
        super(context);
    }

    public FullLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        for (int i = 0; i < getItemCount(); i++) {
            measureChildWithMargins(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    childDimensions);

            // Vertical lists take the first item's width and add up all heights, so three items
            // 40, 40 and 60 high give a height of 140; horizontal lists do the reverse.
            if (getOrientation() == RecyclerView.VERTICAL) {
                if (i == 0) {
                    width = childDimensions[0];
                }
                height += childDimensions[1];
            } else {
                if (i == 0) {
                    height = childDimensions[1];
                }
                width += childDimensions[0];
            }
        }
        // An EXACTLY spec overrides the summed size; AT_MOST and UNSPECIFIED keep the sum, which
        // is not clamped to widthSize or heightSize.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 测量第i个子View（含外边距），结果写入childDimensions。
     */
    private void measureChildWithMargins(RecyclerView.Recycler recycler, int i, int spec, int spec1,
                                         int[] childDimensions) {
        // Exceptions are printed and swallowed, leaving childDimensions untouched for this item.
        try {
            View child = recycler.getViewForPosition(i);
            if (child == null) {
                return;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            child.measure(ViewGroup.getChildMeasureSpec(spec, this.getPaddingLeft() + this.getPaddingRight(), lp.width),
                    ViewGroup.getChildMeasureSpec(spec1, this.getPaddingTop() + this.getPaddingBottom(), lp.height));
            // For example, a child measured 100 high with topMargin 8 and bottomMargin 4 stores
            // 112 in index 1.
            childDimensions[0] = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            childDimensions[1] = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            // The measured view is given back to the recycler so that the later layout pass can
            // reuse it.
            recycler.recycleView(child);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
