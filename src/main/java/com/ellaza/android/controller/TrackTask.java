/*
 * Runnable that sets NaviStatus.TRACK_ELECTRON_EYE active when run; applyContinueElectronEye
 * commits it through NaviStatus.commit.
 */
package com.ellaza.android.controller;

class TrackTask implements Runnable{
	
	final ElectronEyeController controller;

	TrackTask(ElectronEyeController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		
		NaviStatus.TRACK_ELECTRON_EYE.setActive(true);
	}

}
