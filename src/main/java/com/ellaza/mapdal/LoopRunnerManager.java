package com.ellaza.mapdal;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs nested message loops on the current thread for the engine, which waits for events this
 * way. A loop ends when {@link #quitLoop()} is called or, for a timed loop, when its time is up.
 */
class LoopRunnerManager {

	/** Thrown from a posted message to leave the nested {@link Looper#loop()}. */
	private static class QuitLoop extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final boolean timedOut;

		QuitLoop(boolean timedOut) {
			this.timedOut = timedOut;
		}
	}

	private static final LoopRunnerManager INSTANCE = new LoopRunnerManager();

	static LoopRunnerManager getInstance() {
		return INSTANCE;
	}

	private Handler handler() {
		Looper looper = Looper.myLooper();
		if (looper == null) {
			Looper.prepare();
			looper = Looper.myLooper();
		}
		return new Handler(looper);
	}

	/** Ends the innermost running loop. */
	void quitLoop() {
		handler().post(new Runnable() {
			@Override
			public void run() {
				throw new QuitLoop(false);
			}
		});
	}

	void runLoop() {
		loop();
	}

	/** @return true when the loop was quit before the time was up. */
	boolean runLoopTimeout(int milliseconds) {
		Handler handler = handler();
		Runnable timeout = new Runnable() {
			@Override
			public void run() {
				throw new QuitLoop(true);
			}
		};
		handler.postDelayed(timeout, milliseconds);
		boolean quit = loop();
		handler.removeCallbacks(timeout);
		return quit;
	}

	private boolean loop() {
		handler();
		try {
			Looper.loop();
		} catch (QuitLoop q) {
			return !q.timedOut;
		}
		return false;
	}
}
