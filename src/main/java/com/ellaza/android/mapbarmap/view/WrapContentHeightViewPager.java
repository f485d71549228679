/*
 * A ViewPager that, when its layout height is WRAP_CONTENT, takes the natural height of its first
 * child instead of filling the offered space. onMeasure measures child 0 with an unspecified
 * height, then hands that height to ViewPager as an exact spec; any other height spec passes
 * through unchanged.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
		super(context);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int hSpec;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) { 
            int childCount = getChildCount();
            int h = 0; 
            if (childCount > 0) { 
                View v = getChildAt(0); 
                v.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                h = v.getMeasuredHeight(); 
            }
            // With no children the height becomes exactly 0.
            hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        } else {
            hSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, hSpec);
    }
}
