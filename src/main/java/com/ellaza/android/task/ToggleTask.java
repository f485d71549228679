/*
 * Calls OutBeginController.begin(true) when enabled, which is the default, and then finishes.
 */
package com.ellaza.android.task;

import com.ellaza.android.controller.OutBeginController;

/**
 * 根据开关决定是否启动OutBeginController
 * 
 *
 */
public class ToggleTask extends TaskNode {

	private boolean enabled = true;

	public ToggleTask() {
	}

	@Override
	public void doWork() {
		if (enabled) {
			OutBeginController.InstanceHolder.instance.begin(true);
		}
		finish();
	}

	/**
	 * Takes effect only when it is called before doWork runs.
	 */
	public void setEnabled(boolean flag) {
		enabled = flag;
	}

}
