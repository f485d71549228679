/*
 * Runnable posted by SceneController.simulateWelinkConnected that broadcasts a command intent
 * flagging a simulated successful connection.
 */
package com.ellaza.android.controller;

import android.content.Intent;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

class SimulateConnectRunnable implements Runnable {

	final SceneController controller;
	
	SimulateConnectRunnable(SceneController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent("com.wedrive.action.COMMAND_SEND");
		// The boolean extra set to true marks the simulated connect success.
		intent.putExtra("com.wedrive.extra.EXTRA_SIMULATE_CONNECT_SUCCESS", true);
		GlobalUtil.getContext().sendBroadcast(intent);
	}
}
