package com.ellaza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class NaviConfigStore {
	public static String PREFS_NAME = "navi_config";
	public static String KEY_CITY_NAME = "city_name";
	public static String KEY_REAL_TRAFFIC = "real_traffic";
	/**
	 * The stored key is "real_weater". Changing any of these strings loses values already saved
	 * under the old key.
	 */
	public static String KEY_REAL_WEATHER = "real_weater";
	public static String KEY_VOICE_SWITCH = "voice_switch";
	public static String KEY_SPEED_CAMERA = "speed_camera";
	public static String KEY_ROUTE_PLAN = "route_plan";
	public static String KEY_DISPLAY_MODE = "display_mode";
	public static String KEY_DISPLAY_MODE_NEW = "display_mode_new";
	public static String KEY_INTER_ENLARGE = "inter_enlarge";

	public static SharedPreferences prefs;
	/**
	 * Unboxes isOn, so a null value throws NullPointerException.
	 */
	public static String toOnOffText(Boolean isOn){
		return isOn?"开":"关";
	}
	
	/**
	 * get value by config key
	 * @param context
	 * @param key
	 * @return the stored value as text
	 */
	public static String getConfigValue(Context context,String key) {
		// key must not be null. Boolean keys come back as "true" or "false": traffic, weather and
		// voice default to false, camera and enlarge default to true. Other keys are read as
		// strings, with "" when absent.
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if(key.equals(KEY_REAL_TRAFFIC)|key.equals(KEY_REAL_WEATHER)|key.equals(KEY_VOICE_SWITCH)){
			return prefs.getBoolean(key, false)+"";
		}else if(key.equals(KEY_SPEED_CAMERA)|key.equals(KEY_INTER_ENLARGE)){
			return prefs.getBoolean(key, true)+"";
		}
		return prefs.getString(key, "");
	}
	
	/**
	 * set the value by config key
	 * @param context
	 * @param key
	 * @param boolvalue boolean value to store, used when not null
	 * @param strvalue string value to store, used when boolvalue is null
	 */
	public static void setConfigValue(Context context, String key, Boolean boolvalue, String strvalue) {
		// A null key writes nothing. A non-null boolvalue wins over strvalue; when both are null,
		// commit runs with no change.
		prefs = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if(key!=null){
			if(boolvalue!=null) editor.putBoolean(key, boolvalue);
			else if(strvalue!=null) editor.putString(key, strvalue);
			editor.commit();
		}
	}
}
