package com.ellaza.android.net.cache;

import java.io.File;

/**
 * The memory side of the HTTP response cache: the least-recently-used store of the OTA
 * module's FileCache, under the name the network code gives it.
 */
public abstract class BaseCache<K, V> extends com.ellaza.android.sdkota.api.FileCache<K, V> {

	public BaseCache(File directory, ExpiryPolicy expiry, int maxSize) {
		super(directory, expiry, maxSize);
	}
}
