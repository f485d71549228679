/*
 * Click task that checks storage for the key plus core data, then handles core data and downloads
 * or upgrades the key, or shows the no-space tip.
 */
package com.ellaza.android.controller;

class DownloadClickTask implements Runnable {
	final DatastoreController2 controller;
	final String key;
	DownloadClickTask(DatastoreController2 controller, String key) {
		this.controller = controller;
		this.key = key;
	}

	@Override
	public void run() {
		if (controller.isAllowedItems(key)) {
			controller.autoDownloadOrUpgradeCoreData();
			controller.addDownloadOrUpgrade(key);
		}else{
			controller.showNoSpaceTip();
		}
	}
}
