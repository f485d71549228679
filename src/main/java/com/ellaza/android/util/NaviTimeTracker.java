package com.ellaza.android.util;

import android.os.SystemClock;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 真实导航的计时：进入真实导航时 {@link #start()}，退出时 {@link #stop()}，累计本次运行中真实导航的时长。
 */
public class NaviTimeTracker {
	private static final NaviTimeTracker INSTANCE = new NaviTimeTracker();

	/** 本段导航开始时的 elapsedRealtime，0 表示未在计时 */
	private long startedAt;
	/** 已结束各段的总时长（毫秒） */
	private long totalMillis;

	private NaviTimeTracker() {
	}

	public static NaviTimeTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * 开始一段计时；已在计时时不重新开始。
	 */
	public synchronized void start() {
		if (startedAt == 0) {
			startedAt = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * 结束当前一段并计入总时长；未在计时时什么也不做。
	 */
	public synchronized void stop() {
		if (startedAt == 0) {
			return;
		}
		long elapsed = SystemClock.elapsedRealtime() - startedAt;
		startedAt = 0;
		totalMillis += elapsed;
		if (Log.isLoggable(LogTag.NAVI, Log.DEBUG)) {
			Log.i(LogTag.NAVI, " -->> real navi lasted " + elapsed + " ms, total " + totalMillis + " ms");
		}
	}
}
