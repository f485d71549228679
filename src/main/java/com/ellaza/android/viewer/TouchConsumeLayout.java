/*
 * RelativeLayout that consumes every touch reaching its own onTouchEvent. Touches its children do
 * not handle therefore stop here instead of reaching the views behind it.
 */
package com.ellaza.android.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * <b>功能：</b>用于屏蔽当前页面的Touch事件。<br>
 */
public class TouchConsumeLayout extends RelativeLayout {

    public TouchConsumeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchConsumeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchConsumeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even for ACTION_DOWN makes this view the target for the rest of the
        // gesture, including moves and the final up.
        return true;
    }
}
