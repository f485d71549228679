/*
 * Converts the map library's DateTime fields into Java calendars, compares DateTime values field
 * by field, and formats the current date. toCalendar builds a calendar from a DateTime and then
 * passes it through withTodaysDate, so only the time of day survives from the input.
 */
package com.ellaza.android.util;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.mapdal.DateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 日期时间工具类
 */
public class DateTimeUtil {

	
	/**
	 * Compares exactly six fields, so two values that differ in any other field count as equal; a
	 * null argument throws NullPointerException.
	 */
	public static boolean isSameDateTime(DateTime d1, DateTime d2) {
		return d1.day == d2.day && d1.hours == d2.hours
				&& d1.minutes == d2.minutes && d1.month == d2.month
				&& d1.seconds == d2.seconds && d1.year == d2.year;
	}

	/**
	 * Two null arrays also give false, and two empty arrays give true.
	 */
	public static boolean areSameDateTimes(DateTime[] dt1, DateTime[] dt2) {
		if (dt1 == null || dt2 == null || dt1.length != dt2.length)
			return false;
		for (int i = 0; i < dt1.length; i++)
			if (!isSameDateTime(dt1[i], dt2[i]))
				return false;
		return true;
	}

	/**
	 * 复制Calendar，并把日期设置为今天.
	 * 
	 * @param calendar
	 * @return
	 */
	public static Calendar withTodaysDate(Calendar calendar) {
		Calendar todayCal = Calendar.getInstance();
		// The copy is built from the instant in the default time zone, so the caller's calendar is
		// left unchanged and the kept time of day is that instant's local reading.
		Calendar calendarCloned = new GregorianCalendar();
		calendarCloned.setTime(new Date(calendar.getTimeInMillis()));

		// All three fields are set before any read, so the lenient calendar never normalizes a
		// passing mix such as day 31 under a 30-day month.
		calendarCloned.set(Calendar.YEAR, todayCal.get(Calendar.YEAR));
		calendarCloned.set(Calendar.MONTH, todayCal.get(Calendar.MONTH));
		calendarCloned.set(Calendar.DAY_OF_MONTH,
				todayCal.get(Calendar.DAY_OF_MONTH));
		return calendarCloned;

	}

	/**
	 * 从DateTime转换成Calendar;转换成Calendar之后，会把日期修改为今天。
	 * 
	 * @param dt
	 * @return
	 */
	public static Calendar toCalendar(DateTime dt) {
		// Calendar months start at 0, so DateTime month 1 becomes Calendar.JANUARY.
		GregorianCalendar calendar = new GregorianCalendar(dt.year, dt.month - 1, dt.day, dt.hours, dt.minutes, dt.seconds);
		/* 按UTC时区处理。 */
		calendar.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> before:" + calendar.getTime().toLocaleString());
		}
		Calendar result = withTodaysDate(calendar);
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> after:" + result.getTime().toLocaleString());
		}
		return result;
	}

	/**
	 * 获取当前时间的字符串，格式为"yyyy年MM月dd日";
	 * 
	 * @return
	 */
	public static String getCurrentDateString() {
		// 实例化一个日期时间类，用当前日期初始化
		Date date = new Date();
		// 日期时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// 以规定的格式输出当前日期时间
		String dateString = sdf.format(date);
		return dateString;
	}

	/**
	 * @param dt
	 *            一天的时间，如12:12:12;会返回一天的最后时间，即调用这个函数，会把时分秒切换到23.59.59;
	 * @return
	 */
	public static long endOfDayMillis(DateTime dt) {
		toCalendar(dt);
		// The constructor uses the default time zone, so the result is 23:59:59 local time on dt's
		// date.
		GregorianCalendar calendarCloned = new GregorianCalendar(dt.year, dt.month - 1, dt.day, 23, 59, 59);
		return calendarCloned.getTimeInMillis();
	}

	/**
	 * 返回当前日期的短格式字符串.
	 */
	public static String getFormattedDate() {
		// The SHORT style and its field order follow the default locale.
		DateFormat instance = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT);
		Date date = new Date();
		String formatString = instance.format(date);
		return formatString;

	}

	public static long daysToMillis(int days) {
		// Computed in long: 25 days give 2,160,000,000, above Integer.MAX_VALUE.
		return days * 24L * 60 * 60 * 1000;
	}

}
