package com.ellaza.android.sdkota.api;

import com.ellaza.android.net.AsyncTaskEx;

/** A named job of the OTA module, run off the main thread. */
public abstract class BackgroundTask extends AsyncTaskEx<Object, Object, Object> {

	public BackgroundTask(String name) {
		super(name);
	}
}
