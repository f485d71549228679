/*
 * Static getters and setters over six values in the shared user preference store: four strings and
 * two long times, defaulting to empty and to 0. Each accessor passes straight through to its
 * private wrapper, so callers never see the stored keys. The values are independent: setting one
 * never changes another.
 */
package com.ellaza.android.config;

import com.ellaza.android.mapbarmap.util.preferences.LongPreferences;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

public class DataFlowSettings {

	/**
	 * 更新时间
	 */
	private static final LongPreferences updateTime = new LongPreferences(UserPreferences.preferences, "UPDATE_TIME", 0l);

	/**
	 * 流量设置：方言数据
	 */
	private static final StringPreferences dialectName = new StringPreferences(UserPreferences.preferences, "DIALECT_NAME", "");

	/**
	 * Kept as a plain string; no format is checked on write or read.
	 */
	private static final StringPreferences datapayState = new StringPreferences(UserPreferences.preferences, "DATAPAY_STATE", "");

	/**
	 * 流量设置：后台下载地图的情况
	 */
	private static final StringPreferences dataDownloads = new StringPreferences(UserPreferences.preferences, "DATA_DOWNLOADS", "");
	/**
	 * 当前加固下发时间
	 */
	private static final LongPreferences flowTime = new LongPreferences(UserPreferences.preferences, "FLOW_TIME", 0l);
	/**
	 * 当前加固下发host地址
	 */
	private static final StringPreferences flowHost = new StringPreferences(UserPreferences.preferences, "FLOW_HOST", "");

	/**
	 * Returns the stored text, or an empty string when nothing has been saved.
	 */
	public static String getDataDownloads() {
		return dataDownloads.get();
	}

	public static String getDatapayState() {
		return datapayState.get();
	}

	public static String getDialectName() {
		return dialectName.get();
	}

	public static String getFlowHost() {
		return flowHost.get();
	}

	/**
	 * 获取当前加固下发时间
	 */
	public static long getFlowTime() {
		// Returns 0 until setFlowTime has stored a value.
		return flowTime.get();
	}

	public static long getUpdateTime() {
		// Returns 0 until setUpdateTime has stored a value.
		return updateTime.get();
	}

	public static void setDataDownloads(String value) {
		// Stored as given; no check is made on the content.
		dataDownloads.set(value);
	}

	public static void setDatapayState(String value) {
		datapayState.set(value);
	}

	public static void setDialectName(String value) {
		dialectName.set(value);
	}
	/**
	 * 设置当前加固下发host地址
	 */
	public static void setFlowHost(String host) {
		// The host string is stored as passed, with no validation.
		flowHost.set(host);
	}

	/**
	 * 更新加固下发时间
	 */
	public static void setFlowTime(long value) {
		flowTime.set(value);
	}

	public static void setUpdateTime(long value) {
		updateTime.set(value);
	}
}
