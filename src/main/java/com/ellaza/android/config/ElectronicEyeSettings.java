/*
 * Electronic-eye broadcast settings kept in the shared user store as public constants. Callers
 * read and write them directly. Five boolean switches default to on, the other-broadcast and
 * auto-open switches default to off, and the prompt count defaults to 2. No checks tie the
 * switches together here, so turning off roadPlay does not change the others.
 */
package com.ellaza.android.config;

import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;

public class ElectronicEyeSettings {

	//电子眼播报开关
	public static final BooleanPreferences roadPlay = new BooleanPreferences(UserPreferences.preferences, "electronroadplay", true);
	//提示条数设置
	public static final IntPreferences playFrequency = new IntPreferences(UserPreferences.preferences, "electronplayfrequency", 2);
	//测速播报开关
	public static final BooleanPreferences speedLimit = new BooleanPreferences(UserPreferences.preferences, "electronspeedlimit", true);
	//闯红光拍照播报开关
	public static final BooleanPreferences lightPhoto = new BooleanPreferences(UserPreferences.preferences, "electronlightphoto", true);
	//电子眼显示
	public static final BooleanPreferences electronMonitor = new BooleanPreferences(UserPreferences.preferences, "electronelectronmonitor", true);
	//其他播报开关
	public static final BooleanPreferences otherBroadcast = new BooleanPreferences(UserPreferences.preferences, "electronotherbroad", false);
	//电子眼自动开启
	public static final BooleanPreferences autoSwitch = new BooleanPreferences(UserPreferences.preferences, "electronautoswitch", false);

}
