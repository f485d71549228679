/*
 * Last step of a posted pause batch: pauses its key, then dismisses the loading dialog shown for
 * the batch.
 */
package com.ellaza.android.controller;

import com.ellaza.android.util.LoadingDialogManager;

class PauseLastItemTask implements Runnable {
	final DatastoreController2 controller;
	final String key;
	PauseLastItemTask(DatastoreController2 controller, String key) {
		this.controller = controller;
		this.key = key;
	}

	@Override
	public void run() {
		controller.datastoreManager.pauseDownloadingItems(key);
		LoadingDialogManager.dismiss();
	}
}
