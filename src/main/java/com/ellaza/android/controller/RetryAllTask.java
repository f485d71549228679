/*
 * Delayed task from resumeBasicData that resumes or retries the current downloading list with
 * state 3.
 */
package com.ellaza.android.controller;

class RetryAllTask implements Runnable {
	final DatastoreController2 controller;
	RetryAllTask(DatastoreController2 controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.resumeAllDownloadsInner(controller.getDownloadingKeys(), 3, false);
	}
}
