/*
 * Draws a divider after each item of a RecyclerView, either as a bar under each item or as a bar
 * to the right of each item. The constructor fixes three things: the drawable (the theme's list
 * divider when none is given), the thickness and the orientation. getItemOffsets reserves that
 * thickness for each item, and onDraw paints the drawable into the reserved gap. A size of 0 means
 * the drawable's intrinsic height is used as the thickness, both for the offsets and when drawing.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Single-attribute lookup that reads the theme's list divider drawable when the caller passes
     * none; index 0 of the TypedArray matches this entry.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    private Drawable divider;
    private int dividerSize;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, null, 0);
    }

    public DividerItemDecoration(Context context, int orientation, Drawable divider, int size) {
        if (divider == null) {
            TypedArray a = context.obtainStyledAttributes(ATTRS);

            this.divider = a.getDrawable(0);
            a.recycle();
        } else {
            this.divider = divider;
        }

        // Zero means the drawable's intrinsic height is used; any other value overrides it
        // everywhere a thickness is needed.
        this.dividerSize = size;

        setOrientation(orientation);
    }

    private void setOrientation(int orientation) {
        // Only HORIZONTAL (0) and VERTICAL (1) are accepted; any other value makes the constructor
        // throw IllegalArgumentException.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int size;

        if (dividerSize == 0) {
            size = divider.getIntrinsicHeight();
        } else {
            size = dividerSize;
        }

        // VERTICAL leaves the gap below each item and HORIZONTAL leaves it to the right. For
        // example, a size of 0 with a 2px intrinsic height gives a 2px bottom gap per item.
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    /**
     * This two-argument overload is reached through RecyclerView's default three-argument onDraw,
     * which runs before the items themselves are drawn.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts just past the child's right margin and spans the parent's height
            // inside its top and bottom padding; its width follows the same thickness rule as
            // getItemOffsets.
            final int left = child.getRight() + params.rightMargin;
            final int right;

            if (dividerSize == 0) {
                right = left + divider.getIntrinsicHeight();
            } else {
                right = left + dividerSize;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts below the child's bottom margin and spans the parent's width inside
            // its padding, so it lines up with the gap reserved in getItemOffsets; every attached
            // child gets one, including the last.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom;

            if (dividerSize == 0) {
                bottom = top + divider.getIntrinsicHeight();
            } else {
                bottom = top + dividerSize;
            }


            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 设置分割线颜色
     */
    public void setColor(int color) {
        // SRC mode replaces the drawable's pixels with the given color, and the filter stays on
        // the drawable for all later draws.
        divider.setColorFilter(color, PorterDuff.Mode.SRC);
    }
}
