/*
 * Debug logging helpers. println writes to logcat and appends a timestamped, GBK-encoded line to a
 * per-day file under LOG_FILE_PATH. i logs only when bDebug is on. The flow methods total byte
 * counts between a start and an end call and write the sum to a file of its own. Write errors are
 * swallowed inside the writers.
 */
package com.ellaza.android.ingest.ntp;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * File:DebugManager.java
 * </p>
 * 
 * 开关设置，是否开启debug日志输出。
 * 
 * 
 */
public class DebugManager {

	public static boolean bDebug = false;
	public static String LOG_FILE_PATH = "/mnt/sdcard/mapbar/MapLogs/";
	private static SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMdd");
	private static SimpleDateFormat mSdfLog = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss S");

	/**
	 * 流量统计相关开关以及日志输出
	 */
	private static long totalFlow = 0L;
	private static String flowFile = null;
	private static boolean bStart = false;

	/**
	 * Discards its arguments; only the one-argument form logs.
	 */
	public static void println(String tag, String msg) {
	}

	public static void println(String msg) {
		Log.e("LOC", msg);
		writeDebug(msg);

	}

	/**
	 * Appends to one file per calendar day, named yyyyMMdd plus _cell.txt; being synchronized
	 * keeps the shared date formatters from concurrent use within these writers.
	 */
	private static synchronized void writeDebug(String msg) {
		long timeStamp = System.currentTimeMillis();
		OutputStream out = null;
		try {
			File file = new File(LOG_FILE_PATH);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}
			StringBuilder builder = new StringBuilder();
			builder.append(file.getAbsolutePath()).append(File.separator)
					.append(mSdf.format(timeStamp)).append("_cell.txt");
			file = new File(builder.toString());
			out = new FileOutputStream(file, true);
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(mSdfLog.format(timeStamp)).append(" ").append(msg)
					.append("\n");
			out.write(sBuilder.toString().getBytes("GBK"));
		} catch (Exception e) {

		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	public final static void i(String msg) {
		if (bDebug) {
			Log.i("LocSDK", msg);
		}
	}

	/**
	 * Starts counting only in debug mode and only if not already counting, so a second start does
	 * not reset the running total.
	 */
	public static void startFlowStatistics() {
		if (bDebug && !bStart) {
			bStart = true;
			totalFlow = 0L;
		}
	}

	/**
	 * Bytes added while no count is running are ignored.
	 */
	public static void addFlowStatistics(long len) {
		if (bDebug && bStart) {
			totalFlow += len;
		}
	}

	/**
	 * Writes the total to a new file named by the current millisecond plus _flow.txt and stops
	 * counting; the next start resets the total.
	 */
	public static void endFlowStatistics() {
		if (bDebug && bStart) {
			flowFile = System.currentTimeMillis() + "_flow.txt";
			writeDebug(flowFile, "\ufffd\ufffd\ufffd\u03b6\ufffd\u03bb\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + totalFlow + "\ufffd\u05bd\ufffd");
			bStart = false;
		}
	}

	/**
	 * Same as the daily writer, except that the caller picks the file name inside LOG_FILE_PATH.
	 */
	private static synchronized void writeDebug(String fName, String msg) {
		long timeStamp = System.currentTimeMillis();
		OutputStream out = null;
		try {
			File file = new File(LOG_FILE_PATH);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}
			StringBuilder builder = new StringBuilder();
			builder.append(file.getAbsolutePath()).append(File.separator)
					.append(fName);
			file = new File(builder.toString());
			out = new FileOutputStream(file, true);
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(mSdfLog.format(timeStamp)).append(" ").append(msg)
					.append("\n");
			out.write(sBuilder.toString().getBytes("GBK"));
		} catch (Exception e) {

		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd:HH:mm:ss");

	/**
	 * Returns the placeholder text for zero or negative times instead of formatting them.
	 */
	public static String printTimeStamp(long time) {
		String strTime = "error Time";
		if (time > 0) {
			Date currentTime = new Date(time);
			strTime = sdf.format(currentTime);
		}
		return strTime;
	}

}
