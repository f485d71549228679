package com.ellaza.android.query.poisearch.utils;

/** Which data a search engine request uses; the value is the engine's data preference. */
public enum EnumDataPreference {
	/** The downloaded offline data only. */
	PREFERENCE_OFFLINE_ONLY(0, "offline only"),
	/** The online search service only. */
	PREFERENCE_ONLINE_ONLY(1, "online only");

	private final int preference;
	private final String msg;

	EnumDataPreference(int preference, String msg) {
		this.preference = preference;
		this.msg = msg;
	}

	public int getPreference() {
		return preference;
	}

	public String getMsg() {
		return msg;
	}

	/** The preference with the engine's value, or null for a value without one. */
	public static EnumDataPreference valueOf(int preference) {
		for (EnumDataPreference each : values()) {
			if (each.preference == preference) {
				return each;
			}
		}
		return null;
	}
}
