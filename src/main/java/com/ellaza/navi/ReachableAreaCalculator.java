/*
 * Drives a native reachable-area calculation through the handle mHandler. The constructor
 * allocates it, setListener registers a callback, start asks for the area reachable from a point
 * within a number of minutes, cancel stops it, and cleanUp frees it. Every method checks for a
 * non-zero handle, so after cleanUp all calls do nothing. The listener gets an event code and an
 * untyped argument.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

/** 可达范围计算器.
 * 关于其Listener的失效问题，只要release后，Listener就没用了.
 * 真正释放，似乎只能等selectDest成功后，再进行release?? 这一点还要看看
 * cancel倒是可以干净地释放，释放后到start再来一次等于创建新的的
 *
 */
public class ReachableAreaCalculator {
	private static final String TAG = "REACHABLE_AREA_CALCULATOR";

	public class ReachableEvent {
		public static final int none = 0;
		public static final int started = 1;
		public static final int succeeded = 2;
		public static final int failed = 3;
		public static final int cancelled = 4;
	}
	
    public interface Listener {
        public void onCalculate(int event, Object arg);
    }

	/**
	 * 0 means no native object, either before allocation succeeds or after cleanUp.
	 */
	private long mHandler = 0;
	
	public ReachableAreaCalculator() {
	    Logger.i("sam", "sam ReachableAreaCalculator created");
		this.mHandler = nativeAlloc();
	}
	
	public void cancel() {
		if (mHandler != 0) {
			nativeCancel(mHandler);
		}
	}

	/**
	 * mHandler is reset to 0 after nativeCleanup, so later calls become no-ops.
	 */
	public void cleanUp() {
        // TODO 需要加以保护
   		if (mHandler != 0) {
   			nativeCleanup(mHandler);
   			mHandler = 0;
   		}
   	}
	
    public void setListener(Listener listener) { // todo locker
        Logger.i("sam", "sam setListener here");
        if (mHandler != 0) {
            nativeSetListener(mHandler, listener);
        }
    }
    
	/**
	 * past must not be null; its x and y go to native code as separate ints.
	 */
	public void start(Point past, int minutes) {
	    Logger.i("sam", "sam start query here");
		if (mHandler != 0) {
			nativeStart(mHandler, past.x, past.y, minutes);
		}
	}
	
	
	
	private native static long nativeAlloc();
	private native static void nativeCancel(long handler);
	private native static void nativeCleanup(long handler);
	private native static void nativeSetListener(long handler, Listener lsn);
	private native static void nativeStart(long handler, int cx, int cy, int minutes);
}
