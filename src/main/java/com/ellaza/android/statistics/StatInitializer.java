package com.ellaza.android.statistics;

import android.content.Context;

/**
 * Early set-up that prestrain runs: the device facts and the application context, so records
 * made before readyToStatistic have both.
 */
public final class StatInitializer {

	/**
	 * secret, channel, deviceType and pushSecret are the caller's settings; the channel and app
	 * key are applied by MapbarMobStat itself.
	 */
	public static void init(Context context, String secret, String channel, int deviceType, String pushSecret) {
		DeviceInfo.init(context);
		StatLifecycleInit.init(context);
	}
}
