package com.ellaza.android.util;

import org.json.JSONObject;

/**
 * Reads JSON values with a default.
 */
public class JsonUtil {

	/**
	 * @return <br>the text under key, or defaultValue when the key is missing or null<br>
	 */
	public static String getString(JSONObject json, String key, String defaultValue) {
		if (json == null || json.isNull(key)) {
			return defaultValue;
		}
		return json.optString(key, defaultValue);
	}
}
