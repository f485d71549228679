/*
 * Updates a list of keys with a loading dialog after a storage check for the keys plus core data,
 * or shows the no-space tip.
 */
package com.ellaza.android.controller;

import java.util.List;

class UpdateAllTask implements Runnable {
	final DatastoreController2 controller;
	final List keys;
	UpdateAllTask(DatastoreController2 controller, List updateList) {
		this.controller = controller;
		this.keys = updateList;
	}

	@Override
	public void run() {
		if (controller.isAllowedItems((String[]) keys.toArray(new String[keys
				.size()]))) {
			controller.updateAllDownloadedInner(keys, true);
		}else{
			controller.showNoSpaceTip();
		}
	}
}
