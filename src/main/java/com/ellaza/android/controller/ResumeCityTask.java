/*
 * Resumes one key after a storage check: the key's db record is first rewritten with the USER
 * provider under brandedKey, then the manager resumes it; when space is short the no-space tip is
 * shown.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.datastore2.DatastoreItemStatusProvider;
import com.ellaza.android.mapbarmap.datastore2.utils.NDatastoreDbUtils;

class ResumeCityTask implements Runnable {
	final DatastoreController2 controller;
	final String key;
	ResumeCityTask(DatastoreController2 controller, String key) {
		this.controller = controller;
		this.key = key;
	}

	@Override
	public void run() {
		if (controller.isAllowedItems(key)) {
			NDatastoreDbUtils.updateDbDataState(controller.brandedKey(
					key), -1,
					DatastoreItemStatusProvider.USER.getValue());
			controller.datastoreManager.resumeDownloadingItem(key);
		}else{
			controller.showNoSpaceTip();
		}
	}
}
