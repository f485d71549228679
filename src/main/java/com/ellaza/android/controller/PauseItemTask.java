/*
 * Posted batch step that pauses one key through the controller's manager.
 */
package com.ellaza.android.controller;

class PauseItemTask implements Runnable {
	final DatastoreController2 controller;
	final String key;
	PauseItemTask(DatastoreController2 controller, String key) {
		this.controller = controller;
		this.key = key;
	}

	@Override
	public void run() {
		controller.datastoreManager.pauseDownloadingItems(key);
	}
}
