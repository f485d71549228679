/*
 * Two-level cache of serializable objects: a FileCache memory map backed, when a directory is set,
 * by one file per key named by the hex MD5 of the key. Two shared instances exist, a default one
 * expiring files after 24 hours with 30 memory entries and a long-term one expiring after 30 days
 * with 10. A get falls back to disk and promotes what it finds into memory; a put writes through
 * to disk.
 */
package com.ellaza.android.sdkota.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;

public class ObjectFileCache extends FileCache<String, Object> {

	private static int defaultMaxEntries = 30;
	private static int defaultMaxSize = 10;
	private static ObjectFileCache primaryCache;
	private static ObjectFileCache secondaryCache;
	private static com.ellaza.android.sdkota.api.FileCache.ExpiryPolicy defaultExpiry = new com.ellaza.android.sdkota.api.FileCache.ExpiryPolicy() {

		@Override
		public final boolean isExpired(File file) {
			return System.currentTimeMillis() - file.lastModified() > 86400000L;
		}

	}; // default to 24hrs

	private ObjectFileCache(File directory,
			com.ellaza.android.sdkota.api.FileCache.ExpiryPolicy expiry,
			int maxSize) {
		super(directory, expiry, maxSize);
	}

	/**
	 * The first call fixes the expiry policy and size; later calls only repoint the shared
	 * instance at a new directory.
	 */
	public static ObjectFileCache getCache(File directory) {
		if (primaryCache != null)
			primaryCache.setDirectory(directory);
		else
			primaryCache = new ObjectFileCache(directory, defaultExpiry,
					defaultMaxEntries);
		return primaryCache;
	}

	public static ObjectFileCache getLongTermCache(File directory) {
		if (secondaryCache != null)
			secondaryCache.setDirectory(directory);
		else
			secondaryCache = new ObjectFileCache(directory,
					new AgeExpiryPolicy(2592000000L), defaultMaxSize);
		return secondaryCache;
	}

	/**
	 * Returns null instead of throwing when the file is missing, unreadable or not a valid
	 * serialized object.
	 */
	private static Object readObject(File file) {
		ObjectInputStream input = null;
		Object object;
		try {
			input = new ObjectInputStream(new FileInputStream(file));
			object = input.readObject();
		} catch (Exception e) {
			object = null;

		} finally {
			if (input != null)
				try {
					input.close();
				} catch (Exception e) {
				}
		}
		return object;
	}

	@Override
	public final Object get(String key) {
		Object value;
		value = super.get(key);
		// Only a memory miss reaches the disk, and only a successfully read object is put back
		// into memory, which may evict another entry.
		if (value == null && getDirectory() != null) {
			try {
				File file = cacheFile(key);
				if (file.exists()) {
					value = readObject(file);
					if (value != null)
						super.put(key, value);
				}
			} catch (Throwable err) {
			}

		}
		return value;

	}

	/**
	 * Each digest byte is appended via Integer.toHexString, so bytes below 16 contribute one
	 * digit; altering this formatting would change every cache file name.
	 */
	private synchronized static String md5(String value) throws Exception {

		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(value.getBytes());
		byte[] digestByte = digest.digest();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digestByte.length; i++) {
			sb.append(Integer.toHexString(0xFF & digestByte[i]));
		}
		return sb.toString();

	}

	private File cacheFile(String file) throws Exception {
		if (getDirectory() == null)
			return null;
		else
			return new File(getDirectory(), md5(file));
	}

	@Override
	public final void put(String key, Object value) {
		// Null values are never stored, since get treats null as a miss.
		if (value == null)
			return;
		super.put(key, value);
		if (getDirectory() == null)
			return;
		try {
			File file;
			file = cacheFile(key);
			if (getDirectory() == null || value == null)
				return;
			ObjectOutputStream oos = null;
			try {
				oos = new ObjectOutputStream(new FileOutputStream(file));
				oos.writeObject(value);
			} catch (Exception e) {
			} finally {
				if (oos != null)
					try {
						oos.close();
					} catch (Exception e) {
					}
			}
		} catch (Throwable e) {

		}

	}

}
