/*
 * Runnable that sets NaviStatus.ELECTRONING inactive when run; applyExit commits it through
 * NaviStatus.commit.
 */
package com.ellaza.android.controller;

class StopTask implements Runnable{
	
	final ElectronEyeController controller;

	StopTask(ElectronEyeController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		
		NaviStatus.ELECTRONING.setActive(false);
	}

}
