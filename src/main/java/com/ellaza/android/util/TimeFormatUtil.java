/*
 * Formats epoch milliseconds with fixed SimpleDateFormat patterns and parses date strings back to
 * milliseconds. Most methods use the default time zone. The GMT-based methods treat a millisecond
 * count as a duration, giving clock-like or minute-and-second text with a speed-band label for
 * driving statistics. Each call builds its own formatter, so no formatter instance is shared
 * between threads.
 */
package com.ellaza.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatUtil {
	
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static final String COMPACT_DATE_TIME_PATTERN = "yyyyMMddHHmmss";
	
	public static final String MINUTE_PATTERN="yyyy-MM-dd HH:mm";
	
	public static final String SHORT_DATE_MINUTE_PATTERN="MM-dd HH:mm";
	
	public static final String TIME_SECOND_PATTERN="HH:mm:ss";
	
	public static final String TIME_MINUTE_PATTERN="HH:mm";
	
	/**
	 * Label prefixes chosen by formatSpanTime for each TimeSpan constant, in the same order as the
	 * enum.
	 */
	private static final String timeOfZeroSpeedStr = "怠速  ";
	private static final String timeOfSpeed1Str = "小于60  ";
	private static final String timeOfSpeed2Str = "60-90最佳  ";
	private static final String timeOfSpeed3Str = "90-120  ";
	private static final String timeOfSpeed4Str = "大于120  ";

	public enum TimeSpan {
		timeOfZeroSpeed, timeOfSpeed1, timeOfSpeed2, timeOfSpeed3, timeOfSpeed4
	}

	/**
	 * Parses text in DATE_TIME_PATTERN, in the default time zone.
	 *
	 * @return <br>milliseconds since the epoch, or 0 when the text does not parse<br>
	 */
	public static long parseTime(String text) {
		try {
			return new SimpleDateFormat(DATE_TIME_PATTERN).parse(text).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/**
	 * 获取格式化后时间
	 * 
	 */
	public static String formatHourMinute(long time) {
		SimpleDateFormat sf = new SimpleDateFormat(TIME_MINUTE_PATTERN);
		String timeStr=sf.format(new Date(time));
		return timeStr;
	}

	/**
	 * GMT makes the count read as a duration. For example, 3723000 gives "01:02:03". Counts of 24
	 * hours or more wrap, so 86400000 gives "00:00:00".
	 */
	public static String formatTimeGmt(long time) {
		SimpleDateFormat timeGmtSdf = new SimpleDateFormat(TIME_SECOND_PATTERN);
		timeGmtSdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return timeGmtSdf.format(time);
	}

	public static String formatMonthDayMinute(long time) {
		SimpleDateFormat sf = new SimpleDateFormat(SHORT_DATE_MINUTE_PATTERN);
		String timeStr=sf.format(new Date(time));
		return timeStr;
	}

	public static String formatDateTime(long time) {
		SimpleDateFormat sf = new SimpleDateFormat(DATE_TIME_PATTERN);
		Date d = new Date(time);
		return sf.format(d);
	}

	public static String formatCompactDateTime(long time) {
		SimpleDateFormat sf = new SimpleDateFormat(COMPACT_DATE_TIME_PATTERN);
		Date d = new Date(time);
		return sf.format(d);
	}

	/**
	 * 获取格式化后时间
	 * 
	 */
	public static String formatSpanTime(long time, TimeSpan type) {
		String preStr = "";
		SimpleDateFormat secSdf = new SimpleDateFormat("ss");
		// GMT keeps the default zone's offset out of the seconds field, so it comes only from the
		// remainder.
		secSdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		switch (type) {
		case timeOfZeroSpeed:
			preStr = timeOfZeroSpeedStr;
			break;
		case timeOfSpeed1:
			preStr = timeOfSpeed1Str;
			break;
		case timeOfSpeed2:
			preStr = timeOfSpeed2Str;
			break;
		case timeOfSpeed3:
			preStr = timeOfSpeed3Str;
			break;
		case timeOfSpeed4:
			preStr = timeOfSpeed4Str;
			break;
		}
		// At one minute or more, the remainder below a minute is shown as two-digit seconds. Under
		// one minute, whole seconds are shown.
		long min = time / 60000;
		String str = "";
		if (min > 0) {
			long sec = time % 60000;
			str = preStr + min + "分" + secSdf.format(sec)
					+ "秒";
		} else {
			long sec = time / 1000;
			if (sec == 0) {
				str = preStr + "0分钟";
			} else {
				str = preStr + sec + "秒";
			}
		}
		return str;
	}

	/**
	 * 格式化时间
	 * 
	 */
	public static String formatDateMinute(long time) {
		SimpleDateFormat sf = new SimpleDateFormat(MINUTE_PATTERN);
		String timeStr = sf.format(new Date(time));
		return timeStr;
	}

	/**
	 * Unlike parseTime, a string that does not parse throws instead of returning 0.
	 */
	public static long parseDateTime(String dateTime) throws Exception {
		SimpleDateFormat sf = new SimpleDateFormat(DATE_TIME_PATTERN);
		Date d = sf.parse(dateTime);
		return d.getTime();
	}

	/**
	 * The pattern is given by the caller, and the result is interpreted in the default time zone.
	 */
	public static long parseDateWithPattern(String dateTime, String pattern)
			throws Exception {
		SimpleDateFormat sf = new SimpleDateFormat(pattern);
		Date d = sf.parse(dateTime);
		return d.getTime();
	}
}
