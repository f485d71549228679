/*
 * Reads and writes one int preference. get falls back to the constructor default when the key is
 * absent, set writes through apply, and getDataType reports DATA_TYPE_INT for online config
 * parsing.
 */
package com.ellaza.android.mapbarmap.util.preferences;

public class IntPreferences extends BasePreferences implements OnlinePreferences {

	private int defaultValue;

	public IntPreferences(SharedPreferencesWrapper wrapper, String key, int defaultValue) {
		super(wrapper, key);
		this.defaultValue = defaultValue;
	}

	public int get() {
		return getSharedPreferences().getInt(getKey(), getDefaultValue());
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	@Override
	public int getDataType() {
		return DATA_TYPE_INT;
	}
	
	public void set(int value) {
		getSharedPreferences().edit().putInt(getKey(), value).apply();
	}
}
