package com.ellaza.android.mapbarmap.util;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * System screen brightness (0-255) and its automatic mode. Writing needs the WRITE_SETTINGS
 * permission.
 */
public class ScreenUtils {
	private static final int MAX_BRIGHTNESS = 255;

	private static ContentResolver resolver() {
		return GlobalUtil.getContext().getContentResolver();
	}

	public static boolean isAutoMode() {
		return Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static int getScreenBrightness() {
		return Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, MAX_BRIGHTNESS);
	}

	public static void setScreenLightAutoMode() {
		Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public static void setScreenLightManualMode() {
		Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void turnScreenBrightness(int brightness) {
		Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS,
				Math.max(0, Math.min(MAX_BRIGHTNESS, brightness)));
	}

	public static void turnScreenBrightnessToMax() {
		turnScreenBrightness(MAX_BRIGHTNESS);
	}
}
