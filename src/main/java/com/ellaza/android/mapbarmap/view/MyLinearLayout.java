/*
 * A LinearLayout that logs layout requests, draws and layout passes at verbose level under the
 * framework tag. It logs before delegating to LinearLayout, so each log line precedes the work it
 * names.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void requestLayout() {
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			Log.ds(LogTag.FRAMEWORK, " --> requestLayout");
		}
		super.requestLayout();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			Log.ds(LogTag.FRAMEWORK, " --> onDraw");
		}
		super.onDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Logged before super, so any log lines from children laid out inside this call come after
		// this one.
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			Log.ds(LogTag.FRAMEWORK, " --> onLayout");
		}
		super.onLayout(changed, l, t, r, b);
	}

}
