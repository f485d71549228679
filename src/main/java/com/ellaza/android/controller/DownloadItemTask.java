/*
 * Posted batch step that downloads or upgrades one key through the controller's manager.
 */
package com.ellaza.android.controller;

class DownloadItemTask implements Runnable {
	final DatastoreController2 controller;
	final String key;
	DownloadItemTask(DatastoreController2 controller, String key) {
		this.controller = controller;
		this.key = key;
	}

	@Override
	public void run() {
		controller.datastoreManager.downloadOrUpgradeItem(key);
	}
}
