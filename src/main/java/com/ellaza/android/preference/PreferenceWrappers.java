package com.ellaza.android.preference;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

/** The shared preference files the user data is kept in. */
public class PreferenceWrappers {

	/** The user file, the same one config.UserPreferences writes. */
	public static final SharedPreferencesWrapper USER = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "userSharedPreferences", Context.MODE_PRIVATE);
}
