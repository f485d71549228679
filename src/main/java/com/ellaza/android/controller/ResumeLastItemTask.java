/*
 * Last step of a posted resume batch; unlike the download and pause variants it dismisses the
 * dialog before resuming its key.
 */
package com.ellaza.android.controller;

import com.ellaza.android.util.LoadingDialogManager;

class ResumeLastItemTask implements Runnable {
	final DatastoreController2 controller;
	final String key;
	ResumeLastItemTask(DatastoreController2 controller, String key) {
		this.controller = controller;
		this.key = key;
	}

	@Override
	public void run() {
		LoadingDialogManager.dismiss();
		controller.datastoreManager.resumeDownloadingItems(key);
	}
}
