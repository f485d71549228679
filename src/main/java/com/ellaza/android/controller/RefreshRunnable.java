/*
 * A Runnable that asks the controller for the user rank each time it runs, so it can be posted to
 * a handler.
 */
package com.ellaza.android.controller;

class RefreshRunnable implements Runnable {

	final GroupUserController controller;

	RefreshRunnable(GroupUserController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.getUserRank();
	}
}
