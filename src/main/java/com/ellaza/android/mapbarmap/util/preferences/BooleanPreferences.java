/*
 * Reads and writes one boolean preference. get returns the stored value, or the constructor
 * default when the key is absent; set writes asynchronously through apply; getDataType reports
 * DATA_TYPE_BOOLEAN for online config parsing.
 */
package com.ellaza.android.mapbarmap.util.preferences;

public class BooleanPreferences extends BasePreferences implements OnlinePreferences {

	private boolean defaultValue;

	public BooleanPreferences(SharedPreferencesWrapper wrapper, String key, boolean defaultValue) {
		super(wrapper, key);
		this.defaultValue = defaultValue;
	}

	public boolean get() {
		return getSharedPreferences().getBoolean(getKey(), getDefaultValue());
	}

	public boolean getDefaultValue() {
		return defaultValue;
	}

	@Override
	public int getDataType() {
		return DATA_TYPE_BOOLEAN;
	}

	public void set(boolean value) {
		getSharedPreferences().edit().putBoolean(getKey(), value).apply();
	}
}
