/*
 * Turns the call events detected by PhoneCallReceiver into state changes on the shared
 * CallStateManager instance. Each event is logged with its number when debug logging is on for the
 * audio tag. Each override passes on only the number and the timestamps; the Context is not
 * forwarded.
 */
package com.ellaza.android.receiver;

import android.content.Context;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class CallReceiver extends PhoneCallReceiver {

	@Override
	protected void onIncomingCallEnded(Context ctx, String number, long start,
			long end) {// 来電掛斷
		if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
			Log.i(LogTag.TTS_AUDIO, String.format("打进来的电话 end;number: %s", number));
		}
		// When an answered incoming call ends, the manager goes back to idle by the same path as a
		// ringing that stopped without an answer.
		CallStateManager.CallStateHolder.INSTANCE.onRingingEnded(number, start, end);
	}
	
	@Override
	protected void onIncomingCallStarted(Context ctx, String number, long start) {
		if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
			Log.i(LogTag.TTS_AUDIO, String.format("打进来的电话 start;number: %s", number));
		}
		CallStateManager.CallStateHolder.INSTANCE.onRingingStarted(number, start);
	}

	@Override
	protected void onMissedCall(Context ctx, String number, long start) {
		if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
			Log.i(LogTag.TTS_AUDIO, String.format("有未接电话: %s", number));
		}
		CallStateManager.CallStateHolder.INSTANCE.onMissedCall(number, start);
	}

	@Override
	protected void onOutgoingCallEnded(Context ctx, String number, long start,
			long end) {
		if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
			Log.i(LogTag.TTS_AUDIO, String.format("打出去的电话 end;number: %s", number));
		}
		CallStateManager.CallStateHolder.INSTANCE.onOutgoingEnded(number, start, end);
	}

	@Override
	protected void onOutgoingCallStarted(Context ctx, String number, long start) {
		if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
			Log.i(LogTag.TTS_AUDIO, String.format("打出去的电话 start;number: %s", number));
		}
		// This is the only event that puts the manager into its off-hook state; an answered
		// incoming call stays recorded as ringing.
		CallStateManager.CallStateHolder.INSTANCE.onOutgoingStarted(number, start);
	}
	
	
}
