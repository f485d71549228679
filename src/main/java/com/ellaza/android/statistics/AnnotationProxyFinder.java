package com.ellaza.android.statistics;

import android.content.Context;

/**
 * What the statistics do on the broadcasts that StatisticsHelper.handleBroadcast handles.
 */
public final class AnnotationProxyFinder {

	/** Network back, wake-up or boot: the stored logs go up if the upload rules allow it. */
	public static void onWakeUp(Context context) {
		LogUploader.uploadLogs(context, false);
	}

	/** The clock moved, so the saved upload time no longer measures the interval. */
	public static void onTimeChanged(Context context) {
		StatisticsHelper.getPreferences(context).edit().remove("lastUploadTime").commit();
	}
}
