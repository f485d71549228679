/*
 * Resumes a whole downloading list with state 1 and a loading dialog once storage suffices for the
 * keys plus core data, otherwise shows the no-space tip.
 */
package com.ellaza.android.controller;

import java.util.List;

class ResumeAllTask implements Runnable {
	final DatastoreController2 controller;
	final List keys;
	ResumeAllTask(DatastoreController2 controller, List downloadingList) {
		this.controller = controller;
		this.keys = downloadingList;
	}

	@Override
	public void run() {
		if (controller.isAllowedItems((String[]) keys.toArray(new String[keys
				.size()]))) {
			controller.resumeAllDownloadsInner(keys, 1,
					true);
		}else{
			controller.showNoSpaceTip();
		}
	}
}
