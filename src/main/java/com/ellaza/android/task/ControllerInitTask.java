package com.ellaza.android.task;

import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.MileageIntegralController;

/**
 * 初始化Controller层相关类
 *
 */
public class ControllerInitTask extends TaskNode {
	
	@Override
	public void doWork() {
		// Location init runs synchronously, and finish() comes only after it returns.
		LocationController.InstanceHolder.instance.init();
		// Mileage follows the positions of every real navigation and the user's logins.
		MileageIntegralController.getInstance();
		finish();
		
	}

}
