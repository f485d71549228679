/*
 * Keeps the mileage points total, a new-data flag and an online config string in a file named
 * after the package with an _preferences suffix, the name Android's PreferenceManager uses for
 * default preferences. Each value is reached only through static getters and setters, and the two
 * setters that take a total or a config log at verbose level.
 */
package com.ellaza.android.config;

import android.content.Context;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

public class MileagePreferences {

	/**
	 * GlobalUtil must already hold a context when this class loads, because getPreferencesName
	 * calls getPackageName on it; a null context fails class initialisation.
	 */
	public static final SharedPreferencesWrapper mileagePreferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), getPreferencesName(GlobalUtil.getContext()),
			Context.MODE_PRIVATE);

	private static final IntPreferences mileageTotalCount = new IntPreferences(
			mileagePreferences, "mileageTotalCount", 0);
	private static final BooleanPreferences mileageHaveNewData = new BooleanPreferences(
			mileagePreferences, "mileageHaveNewData", false);
	private static final StringPreferences mileageOnlineConfig = new StringPreferences(
			mileagePreferences, "mileageOnlineConfig", "");

	private static String getPreferencesName(Context context) {
		return context.getPackageName() + "_preferences";
	}
	
	public static boolean isMileageHaveNewData() {
		return mileageHaveNewData.get();
	}

	public static String getMileageOnlineConfig() {
		return mileageOnlineConfig.get();
	}

	public static int getMileageTotalCount() {
		return mileageTotalCount.get();
	}

	/**
	 * The total is saved before the log check, so it is stored whether or not logging is on.
	 */
	public static void setMileageTotalCount(int totalCount) {
		mileageTotalCount.set(totalCount);
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> 保存积分到本地，积分：" + totalCount);
		}
	}

	public static void setMileageHaveNewData(boolean haveNewData) {
		mileageHaveNewData.set(haveNewData);
	}

	public static void setMileageOnlineConfig(String config) {
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> ");
		}
		mileageOnlineConfig.set(config);
	}

}
