/*
 * Treats a file as expired once the time since its last modification exceeds a fixed number of
 * milliseconds.
 */
package com.ellaza.android.sdkota.api;

import java.io.File;

final class AgeExpiryPolicy implements FileCache.ExpiryPolicy {

	private long maxAgeMillis;

	AgeExpiryPolicy(long maxAgeMillis) {
		this.maxAgeMillis = maxAgeMillis;
	}

	@Override
	public final boolean isExpired(File file) {
		return System.currentTimeMillis() - file.lastModified() > maxAgeMillis;
	}

}
