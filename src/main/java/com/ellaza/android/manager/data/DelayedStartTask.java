/*
 * Runs once from SilentDownloadHelper's 30-second timer and starts the download only if a location
 * fix already exists.
 */
package com.ellaza.android.manager.data;

import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.TimerTask;

class DelayedStartTask extends TimerTask{

	final SilentDownloadHelper helper;
	DelayedStartTask(SilentDownloadHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		// The flag is set first so that, when no fix exists yet, the helper's first-location
		// listener starts the download later.
		helper.firstLocationFired = true;
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " beginTimer-->> ");
		}
		if (MyLocationManager.getInstance().hasLocation()) {
			helper.beginDownLoadIfNeed();
		}
	}
}
