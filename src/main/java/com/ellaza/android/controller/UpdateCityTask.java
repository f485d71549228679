/*
 * Updates one downloaded key after a storage check: core data is handled first, then the key is
 * downloaded or upgraded.
 */
package com.ellaza.android.controller;

class UpdateCityTask implements Runnable {
	final DatastoreController2 controller;
	final String key;
	UpdateCityTask(DatastoreController2 controller, String key) {
		this.controller = controller;
		this.key = key;
	}

	@Override
	public void run() {
		if (controller.isAllowedItems(key)) {
			controller.autoDownloadOrUpgradeCoreData();
			controller.datastoreManager.downloadOrUpgradeItem(key);
		}else{
			controller.showNoSpaceTip();
		}
	}
}
