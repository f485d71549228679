/*
 * Final step of a worker. On a pool thread rather than the caller's thread, it hands the worker's
 * found server to its listener through connectToServer.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.step.Step;

/**
 * 进行链接尝试的阶段步骤.
 */
class ServerConnectStep implements Step<WifiFinderWorker> {

	@Override
	public void todo(final WifiFinderWorker worker) {
		GlobalThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				worker.connectToServer();
			}
		});
	}
}
