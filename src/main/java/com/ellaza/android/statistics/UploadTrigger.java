package com.ellaza.android.statistics;

import android.content.Context;

/**
 * Starts an upload of the stored logs now, once the statistics have their context.
 */
public final class UploadTrigger {

	public static void trigger() {
		Context context = StatLifecycleInit.getContext();
		if (context != null) {
			LogUploader.uploadLogs(context, true);
		}
	}
}
