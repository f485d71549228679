/*
 * Holds one string setting in its own private preferences file. The setting is a public constant
 * that callers read and write directly.
 */
package com.ellaza.android.config;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * 城市限制体验
 */
public class CityRestrictionPrefs {

	/**
	 * Built when the class first loads, from GlobalUtil's context, so that context must exist
	 * before this class is first touched.
	 */
	public static final SharedPreferencesWrapper cityRestrictionPrefs = 
			new SharedPreferencesWrapper(GlobalUtil.getContext(), "cityRestrictionSharedPreferences",
				Context.MODE_PRIVATE);

	/**
	 * Reads as an empty string until a value has been saved.
	 */
	public static final StringPreferences cityRestriction = new StringPreferences(cityRestrictionPrefs, "city_restriction", "");

}
