/*
 * Drives a refresh every 60 seconds: message 0 re-posts itself before calling
 * SdkHeartbeat.refresh, so the next tick is already queued; other messages are ignored.
 */
package com.ellaza.android.sdkota.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class HeartbeatHandler extends Handler {
	private SdkHeartbeat sl;

	HeartbeatHandler(SdkHeartbeat elsd, Looper l) {
		super(l);
		sl = elsd;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			sl.handler.sendEmptyMessageDelayed(0, 60000L);
			sl.refresh();
			break;
		default:
			break;
		}
	}
}
