/*
 * Keeps objects in the in-memory cache of BaseCache and mirrors them to files named by the MD5 of
 * the key. Reads try memory first and fall back to disk, putting anything found back in memory;
 * writes go to both. Two static instances are kept, one with a one-day expiry and one with thirty
 * days. getInstance and getMonthInstance repoint an existing instance to a new directory instead
 * of rebuilding it.
 */
package com.ellaza.android.net.cache;

import com.ellaza.android.mapbarmap.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.security.MessageDigest;

/**
 * 本地缓存
 */
public class FileCache extends BaseCache<String, Object> {

	private static final String TAG = "b";
	private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24L;
	private static final long THIRTY_DAYS_MILLIS = 1000 * 60 * 60 * 24 * 30L;

	private static int maxCount = 30;
	private static int maxSize = 10;

	private static FileCache instance;
	private static FileCache monthInstance;

	/**
	 * A file expires once its last-modified time is more than 86,400,000 ms (24 hours) old.
	 */
	private static BaseCache.ExpiryPolicy dayExpiry = new BaseCache.ExpiryPolicy() {

		public boolean isExpired(File file) {
			return System.currentTimeMillis() - file.lastModified() > ONE_DAY_MILLIS;
		}
	};

	private FileCache(File directory, ExpiryPolicy policy, int maxSize) {
		super(directory, policy, maxSize);
	}

	public static File fileFor(File directory, String key) throws Exception {
		return new File(directory, md5(key));
	}

	/**
	 * Closes and drops the one-day instance so the next getInstance builds it afresh.
	 */
	public static void release() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	/**
	 * A later call keeps the first expiry and count limit and only swaps the directory.
	 */
	public static FileCache getInstance(File file) {
		if (instance != null) {
			instance.setDirectory(file);
		} else {
			instance = new FileCache(file, dayExpiry, maxCount);
		}
		return instance;
	}

	public static FileCache create(final File file, final long timelimit,
			int maxCount) {
		return new FileCache(file, new ExpiryPolicy() {
			@Override
			public boolean isExpired(File file) {
				return (System.currentTimeMillis() - file.lastModified()) > timelimit;
			}
		}, maxCount);
	}

	public static FileCache getMonthInstance(File directory) {
		if (monthInstance != null) {
			monthInstance.setDirectory(directory);
		} else {
			// The month instance takes maxSize (10) as its count limit, while the day instance
			// takes maxCount (30).
			monthInstance = create(directory, THIRTY_DAYS_MILLIS, maxSize);
		}
		return monthInstance;
	}

	private Object readObject(File file) {
		ObjectInputStream stream = null;
		try {
			stream = new ObjectInputStream(new FileInputStream(file));
			return stream.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	protected static synchronized String md5(String input) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(input.getBytes());
		byte[] md5 = md.digest();
		StringBuffer md5hex = new StringBuffer();
		for (int i = 0; i < md5.length; i++) {
			// Each digest byte is written as unpadded hex, so byte 0x0a adds just "a" and names
			// can be shorter than 32 characters.
			md5hex.append(Integer.toHexString(0xFF & md5[i]));
		}

		return md5hex.toString();
	}

	private void writeObject(Object o, File file) {
		if (getDirectory() != null && o != null) {
			StreamUtils.writeObjToFile(o, file);
		}
	}

	public File getFile(String key) throws Exception {
		if (getDirectory() == null) {
			return null;
		} else {
			return fileFor(getDirectory(), key);
		}
	}

	@Override
	public int getState(String key) {

		int state = super.getState(key);
		// only state 3 is looked up on disk; a file found there gives state 2
		if (state != 3)
			return state;
		if (getDirectory() == null)
			return state;
		// A hashing failure is swallowed and leaves the state from super.
		try {
			File file = getFile(key);
			if (file.exists())
				return 2;
		} catch (Throwable e) {
		}

		return state;
	}

	public Object getCached(String key) {
		Object obj = get(key);
		if (obj == null) {
			if (getDirectory() != null) {
				try {
					File file = getFile(key);
					if (file.exists()) {
						// A disk hit is copied into memory so later lookups skip the file; a read
						// or deserialization failure gives null and counts as a miss.
						obj = readObject(file);
						if (obj != null) {
							put(key, obj);
						}
					}
				} catch (Throwable e) {
				}
			}
		}
		return obj;
	}

	public void putCached(String key, Object value) {
		// Null values are ignored entirely; a failed disk write is swallowed, which leaves the
		// value only in memory.
		if (value != null) {
			put(key, value);
			if (this.getDirectory() != null) {
				try {
					writeObject(value, getFile(key));
				} catch (Throwable e) {

				}
			}
		}
	}

}
