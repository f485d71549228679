/*
 * Reads and writes one long preference. get falls back to the constructor default when the key is
 * absent, set writes through apply, and getDataType reports DATA_TYPE_LONG for online config
 * parsing.
 */
package com.ellaza.android.mapbarmap.util.preferences;

public class LongPreferences extends BasePreferences implements OnlinePreferences {

	private long defaultValue;

	public LongPreferences(SharedPreferencesWrapper wrapper, String key, long defaultValue) {
		super(wrapper, key);
		this.defaultValue = defaultValue;
	}

	public long get() {
		return getSharedPreferences().getLong(getKey(), getDefaultValue());
	}

	public long getDefaultValue() {
		return defaultValue;
	}

	@Override
	public int getDataType() {
		return DATA_TYPE_LONG;
	}
	
	public void set(long value) {
		getSharedPreferences().edit().putLong(getKey(), value).apply();
	}
}
