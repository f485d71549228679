package cn.com.mirarex.android.navidog.weiqian;

import android.content.Context;

/**
 * Keeps the application context for the storage checks of the ads.
 */
public class SdcardUtil {
	private static Context sContext;

	public static void initInstance(Context context) {
		sContext = context.getApplicationContext();
	}
}
