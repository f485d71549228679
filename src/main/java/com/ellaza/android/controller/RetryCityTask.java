/*
 * Retries one failed key after a storage check, or shows the no-space tip when space is short.
 */
package com.ellaza.android.controller;

class RetryCityTask implements Runnable {
	final DatastoreController2 controller;
	final String key;
	RetryCityTask(DatastoreController2 controller, String key) {
		this.controller = controller;
		this.key = key;
	}

	@Override
	public void run() {
		if (controller.isAllowedItems(key)) {
			controller.datastoreManager.retryDownloadingItem(key);
		}else{
			controller.showNoSpaceTip();
		}
	}
}
