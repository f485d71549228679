/*
 * An ImageView that logs its layout bounds, draws and measures at verbose level under the
 * framework tag. Each log comes after the ImageView work is done.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			// The Rect is built only inside the check, so no object is made when verbose logging
			// is off. It holds the bounds relative to the parent, as passed to onLayout.
			Rect rect = new Rect();
			rect.left = left;
			rect.top = top;
			rect.right = right;
			rect.bottom = bottom;
			Log.d(LogTag.FRAMEWORK, " -->> " + "MyImageView onLayout" + " rect=" + rect);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK, " -->> " + "MyImageView onDraw");
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Logged after super, so the measured width and height are already set at this point.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK, " -->> " + "MyImageView onMeasure");
		}
	}
}
