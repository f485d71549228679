package cn.com.mirarex.api;

/**
 * Display values the native library's text drawing reads.
 */
public class Font {
	/** The display density, set by DeviceInfo. */
	public static float DISPLAY_HEIGHT = 1;
}
