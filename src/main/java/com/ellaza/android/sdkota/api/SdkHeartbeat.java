/*
 * Keeps a token loaded from SdkSettings in a static field: construction schedules a refresh every
 * 60 seconds on the main looper, and start loads the token, refreshes it if absent, initialises
 * SdkSettings and runs the update check.
 */
package com.ellaza.android.sdkota.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SdkHeartbeat {
	public SdkHeartbeat(Context contx) {
		context = contx;
		handler = new HeartbeatHandler(this, Looper.getMainLooper());
		handler.sendEmptyMessageDelayed(0, 60000L);
	}

	final void refresh() {
		SdkSettings.refreshKey(context);
		key = SdkSettings.loadKey(context);
	}

	public static String getToken() {
		return key;
	}

	public final void start() {
		key = SdkSettings.loadKey(context);
		if (key == null) {
			DebugLog.isDebug();
			refresh();
		}
		DebugLog.isDebug();
		SdkSettings.init(context);
		try {
			// A failing update check is caught so start still returns normally.
			UpdateChecker.getInstance(context).check();
		} catch (Exception e) {
			DebugLog.isDebug();
		}
		return;
	}

	public static void setKey(String key) {
		SdkSettings.setKey(key);
	}
	private static String key;
	private Context context;
	Handler handler;

}
