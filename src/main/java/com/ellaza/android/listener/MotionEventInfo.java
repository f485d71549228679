/*
 * Event wrapper for one Android MotionEvent, which stays null until setMotionEvent is called.
 */
package com.ellaza.android.listener;

import android.view.MotionEvent;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 包含{@link MotionEvent}的事件。
 */
public class MotionEventInfo extends BaseEventInfo {
	private MotionEvent motionEvent;

	public MotionEvent getMotionEvent() {
		return motionEvent;
	}

	public void setMotionEvent(MotionEvent motionEvent) {
		this.motionEvent = motionEvent;
	}

}
