package com.ellaza.android.statistics;

import android.content.Context;

/**
 * The statistics' general settings, kept in the umeng_general_config preferences.
 */
public final class ConfigManager {

	private static ConfigManager instance;

	public final Config config;

	private ConfigManager(Context context) {
		config = new Config(context);
	}

	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager(context);
		}
		return instance;
	}

	public static final class Config {
		private final Context context;

		Config(Context context) {
			this.context = context;
		}

		public String get(String key, String defaultValue) {
			return StatisticsHelper.getGeneralConfig(context).getString(key, defaultValue);
		}
	}
}
