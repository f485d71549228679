/*
 * Cancels a request whether or not its OkHttp Call exists yet. Before attachCall, cancel only sets
 * a flag, and attachCall honours that flag by cancelling the new call at once.
 */
package com.ellaza.android.http;

import okhttp3.Call;

public class CancelHandle {
	
	private Call call;
	private boolean cancelled = false;
	
	CancelHandle() {}
	
	/**
	 * 对于外部取消，应当立即返回，外部无需再进行判断。
	 */
	public void cancel() {
		// The check is repeated inside the lock so that a cancel racing with attachCall either
		// sets the flag before attachCall reads it or finds the attached call.
		if (call == null) {
			synchronized (this) {
				if (call == null) {
					cancelled = true;
					return;
				}
			}
		}
		call.cancel();
	}
	
	public boolean isCancelled() {
		return call != null ? call.isCanceled() : cancelled;
	}
	
	void attachCall(Call call) {
		this.call = call;
		//若之前已取消，则立即取消请求
		synchronized (this) {
			if (cancelled) {
				call.cancel();
			}
		}
	}
	
}
