/*
 * Runnable posted by SceneController.simulateASRECAR that broadcasts a command intent requesting a
 * simulated ASR/ECar event.
 */
package com.ellaza.android.controller;

import android.content.Intent;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

class SimulateAsrEcarRunnable implements Runnable {
	final SceneController controller;
	SimulateAsrEcarRunnable(SceneController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		// Receivers pick this up by its action string.
		Intent intent = new Intent("com.wedrive.action.COMMAND_SEND");
		intent.putExtra("com.wedrive.extra.EXTRA_SIMULATE_ASR_ECAR", true);
		GlobalUtil.getContext().sendBroadcast(intent);
	}
}
