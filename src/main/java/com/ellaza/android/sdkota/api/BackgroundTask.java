package com.ellaza.android.sdkota.api;

import com.ellaza.android.net.AsyncTaskEx;

/** A named job of the OTA module, run off the main thread. */
public abstract class BackgroundTask extends AsyncTaskEx<Object, Object, Object> {

	private final String name;

	public BackgroundTask(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
