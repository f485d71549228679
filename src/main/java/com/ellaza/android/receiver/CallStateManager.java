/*
 * Keeps one process-wide call state (idle, ringing or off-hook) that the receiver callbacks update
 * and other code polls through isBusy. Each update writes the state under LOCK. Then, outside the
 * lock, it tells the single registered listener whether a call started or ended.
 */
package com.ellaza.android.receiver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class CallStateManager {

	public static class CallStateHolder {
		public static final CallStateManager INSTANCE = new CallStateManager();
	}

	/**
	 * Source retention means this marker is dropped at compile time and has no effect at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface SourceRetention {}

	private static final Object LOCK = new Object();
	public static final int STATE_IDLE = 0;
	public static final int STATE_RINGING = 1;
	public static final int STATE_OFFHOOK = 2;

	private int state = STATE_IDLE;

	/**
	 * Only one listener is kept; setListener replaces any earlier one, and null turns notification
	 * off.
	 */
	private CallStateListener listener;

	public interface CallStateListener {

		void onCallStarted();

		void onCallEnded();
	}

	
	protected void onRingingEnded(String mPhoneNumber, long mCallStartTime,
			long now) {
		synchronized (LOCK) {
			state = STATE_IDLE;
		}
		if(listener != null){
			listener.onCallEnded();
		}
	}

	protected void onRingingStarted(String number, long start) {
		synchronized (LOCK) {
			state = STATE_RINGING;
		}
		if(listener != null){
			listener.onCallStarted();
		}
	}

	@SourceRetention
	public boolean isState(int state) {
		synchronized (LOCK) {
			return this.state == state;
		}
	}

	/**
	 * True while ringing or off-hook, including during an answered incoming call, which never
	 * moves to off-hook.
	 */
	public boolean isBusy() {
		return !isState(STATE_IDLE);
	}


	protected void onMissedCall(String number, long start) {
		synchronized (LOCK) {
			state = STATE_IDLE;
		}
		if(listener != null){
			listener.onCallEnded();
		}
	}

	protected void onOutgoingEnded(String number, long start, long now) {
		synchronized (LOCK) {
			state = STATE_IDLE;
		}
		if(listener != null){
			listener.onCallEnded();
		}
	}

	protected void onOutgoingStarted(String number, long start) {
		synchronized (LOCK) {
			state = STATE_OFFHOOK;
		}
		if(listener != null){
			listener.onCallStarted();
		}
	}
	
	public void setListener(CallStateListener listener) {
		this.listener = listener;
	}

}
