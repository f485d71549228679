package com.ellaza.android.controller;

import com.ellaza.android.bean.WeatherInfo;

/**
 * Holds the weather that the title, status bar and user centre viewers show. No forecast request
 * is part of the program, so the weather stays empty and those viewers stay hidden.
 */
public class WeatherController {

	private WeatherInfo weatherInfo;

	public static final class InstanceHolder {
		public static final WeatherController INSTANCE = new WeatherController();
	}

	private WeatherController() {
	}

	/** The current weather, or null when none has been received. */
	public WeatherInfo getWeatherInfo() {
		return weatherInfo;
	}

	/** The last weather received, or null. */
	public WeatherInfo getCachedWeatherInfo() {
		return weatherInfo;
	}
}
