/*
 * Handles incoming broadcasts by running RecognitionLogic while holding a partial wake lock, so
 * the CPU stays on during analysis. start schedules the ActivityClock alarm and starts
 * NTPTimeTracker. Wake-lock events, received actions and uncaught exceptions are appended with a
 * timestamp to a text file on external storage through writeLog.
 */
package com.ellaza.android.ingest.ntp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * <p>
 * File:ActivityRecognizer.java
 * </p>
 * 
 * 接收广播，处理期间持有WakeLock;
 * 
 */
public class ActivityRecognizer extends BroadcastReceiver {

	private static final String TAG = "[ActivityRecognizer]";

	public static final boolean DEBUG = false;

	/**
	 * Resolved once, when the class loads, from the external storage directory.
	 */
	public static final String DEFAULT_APP_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/mapbar/obd";

	private static PowerManager.WakeLock mWakeLock = null;

	public static synchronized void writeLog(String content) {
		File parentFile = new File(DEFAULT_APP_PATH);
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		String logFile = DEFAULT_APP_PATH + "/reconganizer.txt";
		File log = new File(logFile);
		// When the log file does not exist yet, the call only creates it and the content is not
		// written; entries are appended from the next call on.
		if (!log.exists()) {
			try {
				log.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {

			long time = System.currentTimeMillis();
			// kk prints hours 1 to 24, so midnight appears as 24.
			SimpleDateFormat sdf = new SimpleDateFormat("[yyyy-MM-dd kk:mm:ss] ", Locale.getDefault());
			String strTime = sdf.format(new Date(time));

			try {
				FileWriter fw = new FileWriter(log, true);
				fw.write(strTime);
				fw.write(content);
				fw.flush();
				fw.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
			}
		}

	}

	public static synchronized void start(Context context) {
		try {
			ActivityClock.start(context);
			NTPTimeTracker.start(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only with the WAKE_LOCK permission; a non-null mWakeLock is left as is, so no second
	 * lock is created while one is held.
	 */
	private static void acquireWakeLock(Context context) {
		if (context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED) {
			if (mWakeLock == null) {
				PowerManager pm = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						TAG);
				if (mWakeLock != null) {
					writeLog("Acquire the WakeLock!\r\n");
					mWakeLock.acquire();
				}
			}
		}
	}

	/**
	 * Nulls the field after release so the next acquireWakeLock creates a fresh lock.
	 */
	private static void releaseWakeLock(Context context) {
		if (context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
				&& mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				writeLog("Release the WakeLock!\r\n");
				mWakeLock.release();
				mWakeLock = null;
			}
		}
	}

	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		acquireWakeLock(context);

		// Replaces the process-wide default handler on every receive, tagging crash logs with this
		// intent's action or "No Action".
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				intent != null ? intent.getAction() : "No Action"));

		if (intent != null) {
			writeLog("Action: " + intent.getAction() + "\r\n");
		} else {
			writeLog("Intent is null!\r\n");
		}

		RecognitionLogic.analyze(context, intent);

		releaseWakeLock(context);
	}

}
