package cn.com.mirarex.android.navidog.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.miaozhen.mzmonitor.MZMonitor;

/**
 * Hands the ad tracking link that the Lua layer sends to the ad monitor.
 */
public class AdMonitorUtil {

	public static void adMonitorUtil(Activity activity, String trackUrl) {
		if (activity != null && !TextUtils.isEmpty(trackUrl)) {
			MZMonitor.adTrack(activity, trackUrl);
		}
	}
}
