/*
 * Schedules a repeating inexact alarm that wakes the device and broadcasts the custom wake-up
 * action roughly every minute, first firing one minute after start.
 */
package com.ellaza.android.ingest.ntp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 
 * <p>
 * File:ActivityClock.java
 * </p>
 * 
 * 定时唤醒;
 * 
 */
public class ActivityClock {

	public static final String ACTION_CUSTOMIZED_WAKE_UP = "android.intent.action.mapbar.activity.WAKE_UP";

	private static AlarmManager alarmMgr = null;

	public static synchronized void start(Context context) {
		try {
			// A non-null alarmMgr marks the alarm as scheduled, so later calls in the same process
			// do nothing; a null context also does nothing.
			if (alarmMgr == null && context != null) {
				int type = AlarmManager.ELAPSED_REALTIME_WAKEUP;
				alarmMgr = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(ACTION_CUSTOMIZED_WAKE_UP);
				PendingIntent sender = PendingIntent.getBroadcast(context, 0,
						intent, 0);

				long triggerAtTime = SystemClock.elapsedRealtime() + 60 * 1000;
				long interval = 60 * 1000;

				alarmMgr.setInexactRepeating(type, triggerAtTime, interval,
						sender);
				System.out.println("[ActivityClockStarted]");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
