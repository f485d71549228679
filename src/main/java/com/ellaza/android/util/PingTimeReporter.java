/*
 * Reports the time a network request took as a 100 ms bucket event to UMeng analytics. Times are
 * clamped to 0–500 ms before they are bucketed.
 */
package com.ellaza.android.util;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.umeng.social.UMengAnalysis;

/**
 * 网络请求耗时上报
 */
public class PingTimeReporter {

	/**
	 * 上报网络耗时
	 *
	 * @param host
	 * @param timeConsuming
	 */
	public static void reportPingTime(String host, int timeConsuming) {
		if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
			Log.d(LogTag.ANALYSIS, "host -->> " + host);
			Log.d(LogTag.ANALYSIS, "timeConsuming -->> " + timeConsuming);
		}
		int start = 0;
		int end = 500;
		int unit = 100;
		// For example, 237 ms gives 200, reported as 200-300 ms. Anything above 500 gives 500, so
		// the last bucket "500-600" also covers all slower requests.
		int minTime = processThreshold(timeConsuming, unit, end, start);
		String timeSection = ("域名：" + host + "，耗时：" + minTime + "-" + (minTime + unit) + "毫秒之间");
		UMengAnalysis.sendEvent("ping_time_event", timeSection);
	}


	/**
	 * 根据耗时分段：大于 end 返回 end，小于 start 返回 start，
	 * 其余向下取整到 unit 的整数倍
	 *
	 * @param time 单位（毫秒）
	 * @param unit 最小分段单位
	 * @param end 上限
	 * @param start 下限
	 * @return 分段值
	 */
	public static int processThreshold(int time, int unit, int end, int start) {
		int height = time;
		if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
			Log.d(LogTag.ANALYSIS, "processThreshold() -->> unit=" + height);
		}
		// The clamp comes first, so rounding down only applies to values within [start, end].
		if (height > end) {
			height = end;
		} else if (height < start) {
			height = start;
		} else {
			// Subtracting the remainder rounds down to a multiple of unit. For example, 450 % 100
			// = 50 gives 400. A negative time never gets here when start is 0.
			int lastNum = height % unit;
			if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
				Log.d(LogTag.ANALYSIS, "processThreshold() -->> remainder=" + lastNum);
			}
			if (lastNum != 0) {
				height = height - lastNum;
			}
		}
		if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
			Log.d(LogTag.ANALYSIS, "processThreshold() -->> result=" + height);
		}
		return height;
	}
}
