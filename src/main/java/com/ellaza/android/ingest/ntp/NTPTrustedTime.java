/*
 * Keeps a process-wide trusted clock as offset plus elapsed realtime, so wall-clock changes do not
 * affect it. update sets it from a server time and persists the wall-clock offset and update stamp
 * through NTPUtil; the constructor rebuilds offset from them. refresh and wakeup throttle server
 * requests. currentTimeMillis and age return -1 until an update exists.
 */
package com.ellaza.android.ingest.ntp;

import android.content.Context;
import android.os.SystemClock;

/**
 * 
 * <p>
 * File:NTPTrustedTime.java
 * </p>
 * 用自定义存储替代系统的SettingsProvider
 * 
 * 
 */
public class NTPTrustedTime {

	private static NTPTrustedTime _instance = null;

	private static String KEY_CLOCK_OFFSET = "com.ellaza.android.clock.OFFSET";
	private static String KEY_LAST_UPDATED = "com.ellaza.android.clock.LAST_UPDATED";

	private Context mContext = null;

	private long lastRefresh = 0;
	private long lastUpdated = 0;
	// 时钟偏移量
	private long offset = 0;
	// 时钟偏移量特殊
	private long clockOffset = 0;

	private NTPTrustedTime(Context context) {
		mContext = context;
		// 读上一次的数据，换算后作为参考
		Long time = NTPUtil.read(context, KEY_CLOCK_OFFSET);
		if (time != null) {
			clockOffset = time;
			// Converts the stored wall-clock offset back to an elapsed-realtime base, so that
			// offset + elapsed = wall + clockOffset.
			offset = clockOffset + System.currentTimeMillis()
					- SystemClock.elapsedRealtime();
			lastUpdated = NTPUtil.read(context, KEY_LAST_UPDATED);
			// Approximates the last refresh on the elapsed-realtime scale, clamped at 0 when the
			// stamp predates this boot.
			lastRefresh = Math.max(0, lastUpdated - System.currentTimeMillis()
					+ SystemClock.elapsedRealtime());
		}
	}

	public static synchronized NTPTrustedTime getInstance(Context context) {
		if (_instance == null) {
			_instance = new NTPTrustedTime(context);
		}
		return _instance;
	}

	public long age() {
		return lastUpdated > 0 ? (currentTimeMillis() - lastUpdated) : -1;
	}

	/**
	 * 一个小时刷新一次,一级缓存
	 */
	public synchronized void refresh() {
		// Skips the request within an hour of a refresh once a time is known, or within ten
		// minutes while none is known; a lastRefresh of 0 always allows it.
		long sinceLastRefresh = SystemClock.elapsedRealtime() - lastRefresh;
		if ((lastUpdated > 0 && lastRefresh != 0 && sinceLastRefresh < 60 * 60 * 1000)
				|| (lastUpdated == 0 && lastRefresh != 0 && sinceLastRefresh < 10 * 60 * 1000)) {
			return;
		}
		try {
			if (NTPUtil.refresh(mContext)) {
				lastRefresh = SystemClock.elapsedRealtime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes when no time is known or when the last update is more than 24 hours old by the
	 * trusted clock.
	 */
	public synchronized void wakeup() {
		if (lastUpdated == 0) {
			refresh();
		} else if (currentTimeMillis() - lastUpdated > 24 * 60 * 60 * 1000) {
			refresh();
		}
	}

	public synchronized void save() {
		if (isReady()) {
			try {
				clockOffset = offset + SystemClock.elapsedRealtime()
						- System.currentTimeMillis();
				NTPUtil.save(mContext, KEY_CLOCK_OFFSET, clockOffset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 矫正offset
	 * 
	 * @param time
	 */
	public void update(long time) {
		if (time > 0) {
			// Example: server time 1000000, elapsed 200 and wall 999000 give offset 999800,
			// clockOffset 1000 and lastUpdated 1000000, the server time itself.
			offset = time - SystemClock.elapsedRealtime();
			clockOffset = time - System.currentTimeMillis();
			lastUpdated = offset + SystemClock.elapsedRealtime();

			NTPUtil.save(mContext, KEY_CLOCK_OFFSET, clockOffset);
			NTPUtil.save(mContext, KEY_LAST_UPDATED, lastUpdated);
		}
	}

	/**
	 * 计算机相对时间
	 * 
	 * @return long
	 */
	public long currentTimeMillis() {
		return lastUpdated > 0 ? (offset + SystemClock.elapsedRealtime()) : -1;
	}

	/**
	 * 一级缓存是否数据是否有效
	 * 
	 * @return boolean
	 */
	public boolean isReady() {
		return lastUpdated > 0;
	}

	public static void main(String[] args) {

	}

}
