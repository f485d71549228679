/*
 * Launch step that creates a TripRecorder, keeps it in a field, and finishes.
 */
package com.ellaza.android.task;

import com.ellaza.navi.TripRecorder;

/**
 * 创建行程记录器.
 */
public class TripRecorderTask extends TaskNode {

	@Override
	public void doWork() {
		tripRecorder = new TripRecorder();
		finish();
	}
	
	private TripRecorder tripRecorder;

}
