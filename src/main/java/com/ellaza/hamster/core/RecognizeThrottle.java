package com.ellaza.hamster.core;

import android.os.SystemClock;

/**
 * Keeps a warning of one type from being given again within a few seconds.
 */
class RecognizeThrottle {

	/** The shortest time between two warnings of one type. */
	static final long MIN_INTERVAL_MS = 3000;

	private static final RecognizeThrottle INSTANCE = new RecognizeThrottle();

	private final long[] lastTimes = new long[8];

	static RecognizeThrottle getInstance() {
		return INSTANCE;
	}

	/** True, and the time is noted, when no warning of this type was given recently. */
	synchronized boolean shouldUpdate(int type) {
		long now = SystemClock.elapsedRealtime();
		if (lastTimes[type] != 0 && now - lastTimes[type] < MIN_INTERVAL_MS) {
			return false;
		}
		lastTimes[type] = now;
		return true;
	}
}
