/*
 * Runs one autofocus request at a time on an android.hardware.Camera and reports each completion
 * through a FocusCallback. autoFocus sends the request and sets the focusing flag; the camera then
 * calls onAutoFocus, which clears the flag and notifies the registered callback. If the camera
 * throws on the request, startFocus launches a background task that only sleeps DELAY_MS.
 * cancelAutoFocus clears the flag, cancels that task and stops focusing on the camera.
 */
package com.ellaza.android.manager.camera;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.RejectedExecutionException;

/**
 * Manages autofocus cycles for the swipe code camera.
 */
public class AutoFocusManager implements Camera.AutoFocusCallback {

	//自动对焦过程中的延迟时间
	private static final long DELAY_MS = 200L;

	/**
	 * True between a successful camera.autoFocus call and onAutoFocus or cancelAutoFocus; while it
	 * is set, autoFocus sends no new request.
	 */
	private boolean focusing;
	private final boolean enabled;
	private AsyncTask<?, ?, ?> focusTask;
	private FocusCallback callback;
	
	public AutoFocusManager() {
		this.enabled = true;
	}

	//取消自动对焦任务
	private void cancelTask() {
		if (focusTask != null) {
			if (focusTask.getStatus() != AsyncTask.Status.FINISHED) {
				focusTask.cancel(true);
			}
			// A finished AsyncTask cannot be executed again, so the reference is dropped and the
			// next startFocus builds a fresh task.
			focusTask = null;
		}
	}
	
	/**
	 * 触发自动对焦的任务
	 */
	@SuppressLint("NewApi")
	public void startFocus() {
		if (focusTask == null) {
			FocusDelayTask newTask = new FocusDelayTask();
			try {
				newTask.execute();
				// Stored only after execute succeeds, so a rejected task leaves focusTask null and
				// a later call can try again.
				focusTask = newTask;
			} catch (RejectedExecutionException ree) {
				// ignore
			}
		}
	}
	
	
	/**
	 * 设置对焦完成回调
	 * @param callback
	 */
	public void setCallback(FocusCallback callback) {
		this.callback = callback;
	}

	public void autoFocus(Camera camera) {
		if (!enabled) return;
		focusTask = null;
		if (!focusing && camera != null) {
			try {
				startTime = System.currentTimeMillis();
				if(Log.isLoggable(LogTag.SWIPE_CODE, Log.DEBUG)){
					String tag = String.valueOf(this);
					String msg = "开始获取焦点--------->";
					Log.i(LogTag.SWIPE_CODE, " -->> , this = " + tag + ",  = " + msg);
				}
				camera.autoFocus(this);
				// Set after the call, so a RuntimeException from autoFocus leaves the flag false.
				focusing = true;
			} catch (RuntimeException re) {
				if(Log.isLoggable(LogTag.SWIPE_CODE, Log.DEBUG)){
					String tag = String.valueOf(this);
					String msg = "获取焦点失败原因------->" + re.getMessage();
					Log.i(LogTag.SWIPE_CODE, " -->> , this = " + tag + ",  = " + msg);
				}
				// Try again later
				startFocus();
			}
		}
	}

	public void cancelAutoFocus(Camera camera) {
		focusing = false;
		if (!enabled) return;
		cancelTask();
		if (camera != null) {
			try {
				camera.cancelAutoFocus();
			} catch (RuntimeException re) {
				// Ignore transient errors
			}
		}
	}

	long startTime = System.currentTimeMillis();
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Cleared before notifying, so the callback can call autoFocus again at once.
		focusing = false;
		//回调对焦
		if (callback != null) {
			if(Log.isLoggable(LogTag.SWIPE_CODE, Log.DEBUG)){
				String msg = "获取焦点花费的时间--------->" + (System.currentTimeMillis() - startTime);
				Log.i(LogTag.SWIPE_CODE, " -->> ,  = " + msg);
			}
			callback.onFocused();
		}
	}

	private final class FocusDelayTask extends AsyncTask<Object,Object,Object> {
		@Override
		protected Object doInBackground(Object... voids) {
			try {
				Thread.sleep(DELAY_MS);
			} catch (InterruptedException e) {
				// continue
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
		}
	}
	
	
	/**
	 * 对焦完成的回调接口
	 */
	public interface FocusCallback {
		/**
		 * 对焦完成
		 */
		void onFocused();
	}

}
