package com.ellaza.android.query.poisearch.utils;

/** Which data a search engine request uses; the value is the engine's data preference. */
public enum EnumDataPreference {
	/** The downloaded offline data only. */
	PREFERENCE_OFFLINE_ONLY(0);

	private final int preference;

	EnumDataPreference(int preference) {
		this.preference = preference;
	}

	public int getPreference() {
		return preference;
	}
}
