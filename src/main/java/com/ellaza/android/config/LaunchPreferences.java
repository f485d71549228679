/*
 * Opens the private launchSharedPreferences file once, when the class loads, and exposes it for
 * other code to build entries on.
 */
package com.ellaza.android.config;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

public class LaunchPreferences {
	// key：launchSharedPreferences
	public static final SharedPreferencesWrapper launchPreferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "launchSharedPreferences",
			Context.MODE_PRIVATE);
}
