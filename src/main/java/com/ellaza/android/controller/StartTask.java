/*
 * Runnable that sets NaviStatus.ELECTRONING active when run; applyStart commits it through
 * NaviStatus.commit.
 */
package com.ellaza.android.controller;

class StartTask implements Runnable{
	
	final ElectronEyeController controller;

	StartTask(ElectronEyeController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		
		NaviStatus.ELECTRONING.setActive(true);
	}

}
