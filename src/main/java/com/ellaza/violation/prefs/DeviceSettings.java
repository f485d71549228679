/*
 * Keeps two values in the private "init" SharedPreferences file: an SD card state int, default -1,
 * and a device key string, default empty. initPrefs is built when the class initializes, using
 * GlobalUtil.getContext(), so that context must exist before the first use.
 */
package com.ellaza.violation.prefs;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * 设备唯一标识码
 * 
 */
public class DeviceSettings {
	static final SharedPreferencesWrapper initPrefs = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "init", Context.MODE_PRIVATE);
	/**
	 * SD卡状态，默认-1
	 */
	public static final IntPreferences sdcardStateKey = new IntPreferences(
			initPrefs, "sdcard_state_key", -1);
	/**
	 * 设备唯一标识码
	 */
	private static final StringPreferences deviceKey = new StringPreferences(
			initPrefs, "DeviceKey", "");

	/**
	 * Returns the stored key, or the empty default if none has been set.
	 */
	public static String getDeviceKey() {
		return deviceKey.get();
	}

	public static void setDeviceKey(String key) {
		deviceKey.set(key);
	}

}
