package com.ellaza.mapdal;

import android.os.Message;

/**
 * Posts a call to the main thread and blocks the caller until mNotified becomes true. Whoever runs
 * the call must set the return value, set mNotified and notify on this object. Nothing here resets
 * mNotified, so after one completed call, later waits return at once.
 */
final class RunFunctionInMainThread {
	private static final String TAG = "[RunFunctionInMainThread]"; 
	
	private int mReturnValue;
	private boolean mInJava;
	protected volatile boolean mNotified = false;
	
	RunFunctionInMainThread() {
		mReturnValue = 0;
		mInJava = false;
	}
	
	RunFunctionInMainThread(boolean inJava) {
		mReturnValue = 0;
		mInJava = inJava;
	}
	
	protected int sendToMainThread(long[] args) {
		// Post the call to the main thread
		Message msg = Message.obtain();
		msg.obj = new Object[] { args, this };
		NativeEnv.sendRunInMainThreadMessage(msg);
		// Block until the main thread has produced the result
		synchronized (this) {
			while (!mNotified) {
				try {
					// An interrupt is only printed; waiting continues until notified.
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return mReturnValue;
	}
	
	protected int sendToMainThread(Object func, Object params) {
		if(mInJava) {
			// Notify the UI thread 
			Message msg = Message.obtain();
			msg.obj = new Object[] { func, params, this };
			NativeEnv.sendRunInMainThreadMessageInJava(msg);
			// Block until the UI thread has produced the result
			synchronized (this) {
				while (!mNotified) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else {
			// Outside Java mode, func must be a long[] and params is unused.
			sendToMainThread((long[])func);
		}
		return mReturnValue;
	}
	
	protected void setReturnValue(int v) {
		mReturnValue = v;
	}
	
	protected int getReturnValue() {
		return mReturnValue;
	}
}
