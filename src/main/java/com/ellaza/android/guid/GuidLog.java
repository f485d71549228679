/*
 * Holds a process-wide debug flag and writes messages to the Android log at INFO level under the
 * tag GUID.
 */
package com.ellaza.android.guid;

import android.util.Log;

/**
 * 设置GUID debug模式
 * 
 */
public final class GuidLog {

	private static boolean debugEnabled = false;

	protected static void log(String content) {
		Log.println(Log.INFO, "GUID", content);
	}

	protected static boolean isDebug() {
		return debugEnabled;
	}

	protected static void setDebug(boolean debug) {
		debugEnabled = true;
	}
}
