// Stand-in for the Google Play services advertising-id client (see the class comment).
package com.ellaza.android.statistics;

import android.os.IBinder;

/**
 * Stand-in for the client of Google Play services' advertising-id service, which no registry
 * serves and which is not rebuilt: it reports no advertising id, and ad tracking as the caller's
 * default.
 */
final class AdvertisingIdInterface {

	AdvertisingIdInterface(IBinder binder) {
	}

	String getId() {
		return null;
	}

	boolean isLimitAdTrackingEnabled(boolean defaultValue) {
		return defaultValue;
	}
}
