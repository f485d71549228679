/*
 * Base for preferences whose value is an object. It declares get, getDefaultValue and set, and
 * reports DATA_TYPE_STRING so online config stores the raw string.
 */
package com.ellaza.android.mapbarmap.util.preferences;

public abstract class ObjectPreferences<T> extends BasePreferences implements OnlinePreferences {

	protected ObjectPreferences(SharedPreferencesWrapper wrapper, String key) {
		super(wrapper, key);
	}

	/**
	 * 获取配置
	 */
	public abstract T get();

	@Override
	public int getDataType() {
		return DATA_TYPE_STRING;
	}

	/**
	 * 获取默认值
	 */
	public abstract T getDefaultValue();

	/**
	 * 更新配置
	 */
	public abstract void set(T value);
}
