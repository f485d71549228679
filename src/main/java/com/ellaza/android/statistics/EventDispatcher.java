package com.ellaza.android.statistics;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands statistics events to their callbacks on one worker thread, in order.
 */
public final class EventDispatcher {

	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static void dispatch(Context context, final int type, final EventCallback callback, final Object data) {
		if (callback == null || !StatisticsHelper.isValidCode(type)) {
			return;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				callback.onEvent(type, data);
			}
		});
	}

	/**
	 * Waits until every event dispatched so far was handled.
	 */
	public static void flush() {
		try {
			worker.submit(new Runnable() {
				@Override
				public void run() {
				}
			}).get();
		} catch (Exception e) {
			if (StatLogger.isEnabled()) {
				StatLogger.error("flush " + e);
			}
		}
	}
}
