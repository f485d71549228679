/*
 * Holds logging settings: two time formats, a log directory under StorageUtil's root path and a
 * single-thread executor fed by an unbounded queue.
 */
package com.ellaza.android.sdkota.api;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Logger2 {
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"MM-dd HH:mm:ss.SSS");

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat hourFormat;
	private static BlockingQueue<Runnable> taskQueue;
	private static ExecutorService executor;
	public static String logDir = StorageUtil.getRootPath() + "/mapbar_log/debug";

	static {

		hourFormat = new SimpleDateFormat("yyyyMMddHH");
		taskQueue = new LinkedBlockingQueue<Runnable>();
		executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
				taskQueue);
	}

	/**
	 * Always returns false; the calls to it in these files discard the result, so they have no
	 * effect.
	 */
	public static boolean isDebug() {
		return false;
	}
}
