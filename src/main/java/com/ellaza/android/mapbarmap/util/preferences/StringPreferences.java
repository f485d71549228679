/*
 * String preference whose get returns the stored text, or the constructor default when the key is
 * absent. set writes through apply, and the data type comes from ObjectPreferences.
 */
package com.ellaza.android.mapbarmap.util.preferences;

public class StringPreferences extends ObjectPreferences<String> {

	private String defaultValue;

	public StringPreferences(SharedPreferencesWrapper wrapper, String key, String defaultValue) {
		super(wrapper, key);
		this.defaultValue = defaultValue;
	}

	public String get() {
		return getSharedPreferences().getString(getKey(), getDefaultValue());
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void set(String value) {
		getSharedPreferences().edit().putString(getKey(), value).apply();
	}

}
