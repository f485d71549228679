/*
 * Posted batch step that resumes one key through the controller's manager.
 */
package com.ellaza.android.controller;

class ResumeItemTask implements Runnable {
	final DatastoreController2 controller;
	final String key;
	ResumeItemTask(DatastoreController2 controller, String key) {
		this.controller = controller;
		this.key = key;
	}

	@Override
	public void run() {
		controller.datastoreManager.resumeDownloadingItems(key);
	}
}
