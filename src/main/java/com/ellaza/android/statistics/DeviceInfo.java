package com.ellaza.android.statistics;

import android.content.Context;

/**
 * Device facts for the statistics records: the clock corrected by the offset that the NTP
 * client saves (com.ellaza.android.clock.OFFSET in the default preferences).
 */
public final class DeviceInfo {

	private static final String TIME_OFFSET = "com.ellaza.android.clock.OFFSET";

	private static DeviceInfo instance;

	private final Context context;

	private DeviceInfo(Context context) {
		this.context = context;
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context.getApplicationContext());
		}
	}

	public static DeviceInfo getInstance(Context context) {
		init(context);
		return instance;
	}

	/**
	 * Device time plus the saved offset; the device time alone while no offset was saved.
	 */
	public long getNtpTime() {
		Long offset = StatisticsHelper.getLongPref(context, TIME_OFFSET);
		return System.currentTimeMillis() + (offset == null ? 0 : offset);
	}
}
