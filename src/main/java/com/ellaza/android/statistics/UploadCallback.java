package com.ellaza.android.statistics;

import android.content.Context;

/**
 * Told the server's answer when an UploadTask ends; null when the upload failed.
 */
public final class UploadCallback {

	private final Context context;

	public UploadCallback(Context context) {
		this.context = context;
	}

	public void onResult(String answer) {
		if (StatLogger.isEnabled()) {
			StatLogger.info(context.getPackageName() + " upload answer: " + answer);
		}
	}
}
