/*
 * Posted batch step that retries one key through the controller's manager.
 */
package com.ellaza.android.controller;

class RetryItemTask implements Runnable {
	final DatastoreController2 controller;
	final String key;
	RetryItemTask(DatastoreController2 controller, String key) {
		this.controller = controller;
		this.key = key;
	}

	@Override
	public void run() {
		controller.datastoreManager.retryDownloadingItems(key);
	}
}
