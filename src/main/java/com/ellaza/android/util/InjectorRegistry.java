package com.ellaza.android.util;

import android.os.SystemClock;

/**
 * Lets through one click per CLICK_INTERVAL milliseconds, so a double tap does not act twice.
 */
public class InjectorRegistry {
	static final long CLICK_INTERVAL = 800;

	private long lastClickTime = -CLICK_INTERVAL;

	public boolean canClick() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime < CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}
}
