/*
 * Static facade over a native speeding-alert engine: it turns alerts on or off, picks the alert
 * strategy, reads and sets the beep threshold and counter, and registers one Callback that
 * receives Event codes with the current and limit speeds. Only enable, isEnable and setCallback
 * check that they run on the main thread through NativeEnv.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NativeEnv;

public final class SpeedingReporter {
	private static final String TAG = "[SpeedingReporter]";

	/**
	 * Bit flags for setStrategy and getStrategy: all (0x03) is voice (0x01) OR beep (0x02).
	 */
	public class Strategy {
		public static final int all = 0x03;
		public static final int voice = 0x01;
		public static final int beep = 0x02;
	}

	/**
	 * Codes passed as the first argument of Callback.onSpeedingEvent.
	 */
	public class Event {
		public static final int startSpeeding = 0x0;
		public static final int endSpeeding = 0x1;
		public static final int beep = 0x2;
		public static final int newLimitSpeed = 0x3;
	}

	public static void enable(boolean isEnable) {
		NativeEnv.enforceMainThread();
		nativeEnable(isEnable);
	}

	/**
	 * Unlike enable, this call does not check the calling thread.
	 */
	public static void enableInSimulation(boolean isEnable) {
		nativeEnableInSimulation(isEnable);
	}

	public static boolean isEnable() {
		NativeEnv.enforceMainThread();
		return nativeIsEnable();
	}

	/**
	 * The callback object goes straight to native code, which invokes it for each speeding event.
	 */
	public static void setCallback(Callback cb) {
		NativeEnv.enforceMainThread();
		nativeSetCallback(cb);
	}

	/**
	 * resetCounter, getCounter and the strategy and threshold accessors skip the main-thread
	 * check.
	 */
	public static void resetCounter() {
		nativeResetCounter();
	}

	public static int getStrategy() {
		return nativeGetStrategy();
	}

	public static void setStrategy(int strategy) {
		nativeSetStrategy(strategy);
	}

	public static int getBeepThreshold() {
		return nativeGetBeepThreshold();
	}

	public static void setBeepThreshold(int threshold) {
		nativeSetBeepThreshold(threshold);
	}

	public static int getCounter() {
		return nativeGetCounter();
	}

	public static interface Callback {
		public void onSpeedingEvent(int event, int currSpeed, int limitSpeed);
	}

	private static native void nativeEnable(boolean isEnable);

	private static native void nativeEnableInSimulation(boolean isEnable);

	private static native boolean nativeIsEnable();

	private static native void nativeSetCallback(Callback cb);

	private static native void nativeResetCounter();

	private static native int nativeGetStrategy();

	private static native void nativeSetStrategy(int strategy);

	private static native int nativeGetBeepThreshold();

	private static native void nativeSetBeepThreshold(int threshold);

	private static native int nativeGetCounter();
}
