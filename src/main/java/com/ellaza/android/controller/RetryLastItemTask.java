/*
 * Last step of a posted retry batch: dismisses the loading dialog, then retries its key.
 */
package com.ellaza.android.controller;

import com.ellaza.android.util.LoadingDialogManager;

class RetryLastItemTask implements Runnable {
	final DatastoreController2 controller;
	final String key;
	RetryLastItemTask(DatastoreController2 controller, String key) {
		this.controller = controller;
		this.key = key;
	}

	@Override
	public void run() {
		LoadingDialogManager.dismiss();
		controller.datastoreManager.retryDownloadingItems(key);
	}
}
