/*
 * Event payload carrying the MotionEvent of a touch event; only code in this package sets it.
 */
package com.ellaza.android.mapbarmap.view;

import android.view.MotionEvent;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class TouchEventInfo extends BaseEventInfo<TouchEventType> {
	private MotionEvent motionEvent = null;

	public MotionEvent getMotionEvent() {
		return motionEvent;
	}

	void setMotionEvent(MotionEvent motionEvent) {
		this.motionEvent = motionEvent;
	}

}
