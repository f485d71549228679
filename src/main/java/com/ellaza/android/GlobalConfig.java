package com.ellaza.android;

/**
 * Process-wide switches.
 */
public class GlobalConfig {

	/**
	 * Whether the WeChat callback screen broadcasts "com.ellaza.android.mapbarmap.closeReceiver" when it opens.
	 * Off: no receiver of that broadcast is registered in this app.
	 */
	public static boolean closeReceiverEnabled = false;
}
