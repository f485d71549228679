package com.ellaza.android.controller;

/**
 * Task queued by runDelayedRequest. Running it calls requestIllegalInfo, which repeats its active,
 * network and zoom checks at that moment.
 */
class RequestIllegalInfoRunnable implements Runnable {
	final IllegalInfoController controller;
	RequestIllegalInfoRunnable(IllegalInfoController controller) {
		this.controller = controller;
	}
	@Override
	public void run() {
		controller.requestIllegalInfo();
	}
}
