package com.ellaza.mapdal;

import android.util.Log;

/**
 * The engine's log. A message that names a package is written only when that package's bit is in
 * the mask set by {@link #setPackage(int)}; messages without one are always written.
 */
public class Logger {

	private static int sPackages = 0;

	/** Sets the bit mask of the packages whose messages are written. */
	public static void setPackage(int packages) {
		sPackages = packages;
	}

	private static boolean enabled(int pkg) {
		return (sPackages & pkg) != 0;
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(int pkg, String tag, String msg) {
		if (enabled(pkg)) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(int pkg, String tag, String msg) {
		if (enabled(pkg)) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(int pkg, String tag, String msg) {
		if (enabled(pkg)) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(int pkg, String tag, String msg) {
		if (enabled(pkg)) {
			Log.e(tag, msg);
		}
	}
}
