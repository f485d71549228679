package com.ellaza.android.listener;

import com.ellaza.android.LogcatConfig;

/**
 * Reads test settings from the configuration that LogcatConfig loaded.
 */
public class ExternalConfigProvider {

	/**
	 * @return <br>the value under key as text, or null when the configuration has none<br>
	 */
	public String getValue(String key) {
		Object value = LogcatConfig.InstanceHolder.INSTANCE.getConfig().opt(key);
		return value == null ? null : String.valueOf(value);
	}
}
