/*
 * Holds values in an in-memory map of at most maxSize entries, evicting the least recently
 * accessed one, while subclasses keep on-disk copies under a directory. When built with a
 * directory, it starts one background pass that walks the directory tree and deletes each file the
 * given ExpiryPolicy reports as expired, leaving directories in place.
 */
package com.ellaza.android.sdkota.api;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileCache<K, V> {

	private File directory = null;
	private int maxSize = 0;
	/**
	 * Access order (the true flag) plus removeEldestEntry gives LRU eviction: with maxSize 30,
	 * inserting a 31st key drops the least recently used one.
	 */
	private Map<K, V> entries = Collections.synchronizedMap(new LinkedHashMap<K, V>(
			101, 0.75F, true) {
		@Override
		protected boolean removeEldestEntry(java.util.Map.Entry entry) {
			return size() > maxSize;
		}
	});

	public FileCache(File directory, ExpiryPolicy expiry, int maxSize) {
		super();
		this.directory = directory;
		this.maxSize = maxSize;

		if (this.directory != null)
			new CacheCleanTask().execute(new ExpiryPolicy[] { expiry });
	}

	public final void setDirectory(File directory) {
		this.directory = directory;
	}

	public synchronized V get(K key) {
		return entries.get(key);
	}

	protected synchronized void put(K key, V value) {
		entries.put(key, value);
	}

	protected final File getDirectory() {
		return directory;
	}

	/** 1 while the key is held in memory, 3 when it is not. */
	public synchronized int getState(K key) {
		return entries.containsKey(key) ? 1 : 3;
	}

	/** Drops the values held in memory. */
	public synchronized void close() {
		entries.clear();
	}

	class CacheCleanTask extends BackgroundTask {
		private FileCache cache;

		public CacheCleanTask() {
			super("CacheCleanTask");
			cache = FileCache.this;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return pruneCache((ExpiryPolicy[]) params);
		}

		private Void pruneCache(ExpiryPolicy expiry[]) {
			try {
				// Errors anywhere in the walk are swallowed, so a failed cleanup never reaches the
				// code that built the cache.
				pruneFile(cache.directory, expiry[0]);
			} catch (Throwable err) {
			}
			return null;
		}

		private void pruneFile(File file, ExpiryPolicy expiry) {
			if (file.isDirectory()) {
				String[] list = file.list();
				for (int i = 0; i < list.length; i++)
					pruneFile(new File(file, list[i]), expiry);

			} else if (expiry.isExpired(file))
				file.delete();
		}

	}

	public static interface ExpiryPolicy {

		public abstract boolean isExpired(File file);
	}

}
