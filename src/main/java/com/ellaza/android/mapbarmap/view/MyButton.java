/*
 * A Button that logs touch down, move and up actions, and the result of each click, at verbose
 * level under the framework tag. All handling is left to Button.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class MyButton extends Button{


	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyButton(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Matches on getAction without masking, so cancel and multi-touch pointer actions fall
		// through unlogged; the switch never changes the returned value.
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
				Log.i(LogTag.FRAMEWORK, "mybutton --> ACTION_DOWN");
			}
            break;
        case MotionEvent.ACTION_MOVE:
        	if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
				Log.i(LogTag.FRAMEWORK, "mybutton --> ACTION_MOVE");
			}
        	break;
        case MotionEvent.ACTION_UP: 
        	if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
				Log.i(LogTag.FRAMEWORK, "mybutton --> ACTION_UP");
			}
            break;
        }
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean performClick() {
		// The click goes through super first, so the logged result is the one returned to the
		// caller.
		boolean result = super.performClick();
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			Log.i(LogTag.FRAMEWORK, "mybutton --> performClick result=" + result);
		}

		return result;
	}
}
