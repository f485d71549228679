/*
 * Last step of a posted download batch: downloads or upgrades its key, then dismisses the loading
 * dialog shown for the batch.
 */
package com.ellaza.android.controller;

import com.ellaza.android.util.LoadingDialogManager;

class DownloadLastItemTask implements Runnable {
	final DatastoreController2 controller;
	final String key;
	DownloadLastItemTask(DatastoreController2 controller, String key) {
		this.controller = controller;
		this.key = key;
	}

	@Override
	public void run() {
		controller.datastoreManager.downloadOrUpgradeItem(key);
		LoadingDialogManager.dismiss();
	}
}
