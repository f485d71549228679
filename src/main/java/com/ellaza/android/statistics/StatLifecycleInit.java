package com.ellaza.android.statistics;

import android.content.Context;

/**
 * Keeps the application context of the statistics, for the parts that run without a caller's
 * context (UploadTrigger).
 */
public final class StatLifecycleInit {

	private static Context appContext;

	public static synchronized void init(Context context) {
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
	}

	public static Context getContext() {
		return appContext;
	}
}
