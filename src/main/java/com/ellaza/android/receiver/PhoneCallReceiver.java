/*
 * Derives call start, answer, end and missed events from phone-state broadcasts and hands them to
 * hook methods that subclasses override. The state is held in static fields so it persists across
 * receiver instances. onReceive maps each broadcast to a state code, and updateCallState compares
 * that code with the previous one to choose the event.
 */
package com.ellaza.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ellaza.android.manager.interaction.WeLinkNaviManager;

public abstract class PhoneCallReceiver extends BroadcastReceiver {
	private static long callStartTime; // 通话开始时间
	private static boolean incoming; // 是否为来电
	private static String phoneNumber; // 电话号码
	private static int lastState = TelephonyManager.CALL_STATE_IDLE; // 当前最新通话状态

	private long now() {
		return System.currentTimeMillis();// 当前系统毫秒数（1970-1-1）
	}

	/**
	 * 更新状态
	 * 
	 * @param ctx
	 * @param state
	 *            (0:空闲,1:响铃,2:摘机)
	 * @param number
	 */
	public void updateCallState(Context ctx, int state, String number) {
		// Repeated broadcasts of the same state are dropped; since lastState starts idle, an
		// initial idle broadcast fires nothing.
		if (lastState == state) { // 状态未变化
			return;
		}
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:// 响铃
			incoming = true;
			callStartTime = now();
			phoneNumber = number;
			onIncomingCallStarted(ctx, number, callStartTime);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK: // 摘机
			// Ringing followed by off-hook means the incoming call was answered: nothing is fired,
			// and incoming stays true for the later idle.
			if (lastState == TelephonyManager.CALL_STATE_RINGING) {
				// 刚刚从响铃状态中跳出
			} else {
				incoming = false;
				callStartTime = now();
				// Passes the number stored from the outgoing-call broadcast, not the number
				// argument.
				onOutgoingCallStarted(ctx, phoneNumber, callStartTime);
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE: // 空闲，挂断
			// Example: ringing then idle fires onMissedCall; ringing, off-hook, idle fires
			// onIncomingCallEnded; idle, off-hook, idle fires the outgoing start and end pair.
			if (lastState == TelephonyManager.CALL_STATE_RINGING) { // 未接电话
				onMissedCall(ctx, phoneNumber, callStartTime);
			} else if (incoming) { // 通话结束

				onIncomingCallEnded(ctx, phoneNumber, callStartTime, now());

			} else {

				onOutgoingCallEnded(ctx, phoneNumber, callStartTime, now());

			}
			break;
		}
		lastState = state;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without extras, and any broadcast while WeLinkNaviManager's isAvailable2
		// returns true, leave the tracked state untouched.
		if (intent == null || intent.getExtras() == null||WeLinkNaviManager.SingletonHolder.INSTANCE.isAvailable2()) {
			return;
		}
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			phoneNumber = intent.getExtras().getString(
					Intent.EXTRA_PHONE_NUMBER);
		} else {
			String state = intent.getExtras().getString(
					TelephonyManager.EXTRA_STATE);
			String incomingNumber = intent.getExtras().getString(
					TelephonyManager.EXTRA_INCOMING_NUMBER);
			// A missing or unrecognised state string is treated as idle.
			int v = TelephonyManager.CALL_STATE_IDLE;
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
				v = TelephonyManager.CALL_STATE_RINGING;
			} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
				v = TelephonyManager.CALL_STATE_OFFHOOK;
			} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
				v = TelephonyManager.CALL_STATE_IDLE;
			}
			this.updateCallState(context, v, incomingNumber);
		}
	}

	/** 去电通话开始 */
	protected void onOutgoingCallStarted(Context ctx, String number, long start) {
	}

	/** 去电通话结束 */
	protected void onOutgoingCallEnded(Context ctx, String number, long start,
			long end) {
	}

	/** 来电 */
	protected void onIncomingCallStarted(Context ctx, String number, long start) {
	}
	
	/** 来电通话结束 */
	protected void onIncomingCallEnded(Context ctx, String number, long start,
			long end) {
	}

	/** 未接电话 */
	protected void onMissedCall(Context ctx, String number, long start) {
	}
}
