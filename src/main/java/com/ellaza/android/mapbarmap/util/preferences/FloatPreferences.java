/*
 * Reads and writes one float preference. get falls back to the constructor default when the key is
 * absent, set writes asynchronously through apply, and getDataType reports DATA_TYPE_FLOAT for
 * online config parsing.
 */
package com.ellaza.android.mapbarmap.util.preferences;

public class FloatPreferences extends BasePreferences implements OnlinePreferences {

	private float defaultValue;

	public FloatPreferences(SharedPreferencesWrapper wrapper, String key, float defaultValue) {
		super(wrapper, key);
		this.defaultValue = defaultValue;
	}

	public float get() {
		return getSharedPreferences().getFloat(getKey(), getDefaultValue());
	}

	public float getDefaultValue() {
		return defaultValue;
	}

	@Override
	public int getDataType() {
		return DATA_TYPE_FLOAT;
	}
	
	public void set(float value) {
		getSharedPreferences().edit().putFloat(getKey(), value).apply();
	}
}
