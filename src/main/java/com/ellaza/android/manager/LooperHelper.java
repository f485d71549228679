package com.ellaza.android.manager;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one polling task on the main thread: first after a delay, then at a fixed period, at most
 * a given number of times, until it is stopped. A new request replaces the running one.
 */
public class LooperHelper {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable current;

	public void request(long delayMs, final long periodMs, final Runnable task, final int maxTimes) {
		stop();
		current = new Runnable() {
			private int times;

			@Override
			public void run() {
				if (current != this) {
					return;
				}
				times++;
				task.run();
				if (current == this && times < maxTimes) {
					handler.postDelayed(this, periodMs);
				}
			}
		};
		handler.postDelayed(current, delayMs);
	}

	/** Ends the polling; a task already running finishes. */
	public void stop() {
		if (current != null) {
			handler.removeCallbacks(current);
			current = null;
		}
	}

	public void destroy() {
		stop();
	}
}
