/*
 * Turns second counts into Chinese hour, minute and second text, with several rounding rules. It
 * also reads calendar fields for now or for now plus an offset, and describes sets of weekdays.
 * Some formatters round leftover seconds up to a whole minute but keep 59 minutes as it is, so no
 * result reads "60分钟". Formatting through SimpleDateFormat is done in UTC so that a second count
 * reads as a duration.
 */
package com.ellaza.android.util;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
	/**
	 * Indexed by day value minus one, so 1 is 周一 and 7 is 周日.
	 */
	private static final String[] WEEK_NAMES = {
			"周一", "周二",
			"周三",
			"周四", "周五",
			"周六", "周日"};

	public static final int SECONDS_PER_DAY = 24 * 60 * 60;

	/**
	 * 格式化小时分钟时间
	 * @param totalSeconds 按秒计
	 * @return 如 01小时29分钟，为00的部分省略
	 */
	public static String formatHoursMinutes(int totalSeconds) {
		// For example, 5340 s formats in UTC as "01:29:00", and hours become "01", giving
		// "01小时29分钟". Seconds are always dropped, and anything under 60 s gives "".
		long second = totalSeconds * 1000L;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); //设置时间显示格式
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String str = sdf.format(second);
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " -->> " + str);
		}
		String[] times = str.split(":");
		// The hour field is replaced with the real hour count because UTC formatting wraps at 24.
		// For example, 90000 s would show "01" but becomes "25", giving "25小时".
		times[0] = padTwoDigits(totalSeconds / 3600);
		StringBuilder sb = new StringBuilder();
		if (!times[0].equals("00")) {
			sb.append(times[0]);
			sb.append("小时");
		}
		if (!times[1].equals("00")) {
			sb.append(times[1]);
			sb.append("分钟");
		}
		return sb.toString();
	}

	/**
	 * 把总秒格式化为时分秒
	 * @param totalSeconds
	 * @return
	 */
	public static String formatSign(int totalSeconds) {
		return TimeFormatType.SIGN.getStr(totalSeconds);
	}

	/**
	 * 如果小于10， 则返回0X 的格式
	 * @param second
	 * @return
	 */
	public static String padTwoDigits(int second) {
		if (second < 10) {
			return "0" + second;
		}
		return second + "";
	}
	
	/**
	 * 格式化距离分钟
	 * @param totalSeconds 按秒计
	 * @return 1小时30分钟 或者 30分钟 以此种规格返回
	 */
	public static String formatMinutesApprox(int totalSeconds) {
		// Negative inputs are formatted like their absolute value.
		totalSeconds = Math.abs(totalSeconds);
		StringBuffer sb = new StringBuffer();
		int hours = totalSeconds / 3600;

		if (hours == 0)
			sb.append("");
		if (hours > 0)
			sb.append(hours + "小时");
		totalSeconds = totalSeconds % 3600;
		int minutes = totalSeconds / 60;
		
		// Leftover seconds round the minute up unless it is already 59. For example, 3725 gives
		// "1小时3分钟", 3599 stays "59分钟", and 0 gives "0分钟".
		if (totalSeconds % 60 != 0 && minutes != 59) {
			minutes = minutes + 1;
		}
		
		sb.append(minutes + "分钟");
		return sb.toString();
	}

	/**
	 * 格式化距离小时分钟秒
	 * @param totalSeconds 按秒计
	 * @return 1小时30分钟20秒 以此种规格返回，为0的部分省略
	 */
	public static String formatDurationCn(int totalSeconds) {
		// Zero parts are left out. For example, 3725 gives "1小时2分钟5秒", 120 gives "2分钟", and 0
		// gives "".
		StringBuilder sb = new StringBuilder();
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			sb.append(hours);
			sb.append("小时");
		}
		int minutes = (totalSeconds - hours * 3600) / 60;
		if (minutes > 0) {
			sb.append(minutes);
			sb.append("分钟");
		}
		int seconds = totalSeconds - hours * 3600 - minutes * 60;
		if (seconds > 0) {
			sb.append(seconds);
			sb.append("秒");
		}
		return sb.toString();
	}

	/**
	 * @param totalSecond 按秒传
	 * @return 按小时分钟返回
	 */
	public static String formatMinutes(int totalSecond) {
		// Rounds up first. For example, 61 s gives "2分钟", 3660 s gives 61 min, shown as "1小时1分",
		// and 3600 s gives "1小时". Note that this format uses "分" rather than "分钟".
		int totalMinutes = roundUpMinutes(totalSecond);
		String time = "";
		if (totalMinutes < 60) {
			time = totalMinutes + "分钟";
		} else {
			int minutes = totalMinutes % 60;
			time = totalMinutes / 60
					+ "小时"
					+ (minutes == 0 ? "" : (minutes + "分"));
		}
		return time;
	}

	/**
	 * 获取系统日期中的日
	 * 
	 */
	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取系统日期中的月
	 * 
	 */
	public static int getCurrentMonth() {
		// Calendar.MONTH is zero-based, so 1 is added to give 1–12.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 获取系统日期中的年
	 * 
	 */
	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * Subtracts the current minute-of-hour from startTime and divides by SECONDS_PER_DAY. A
	 * whole-day quotient of one or more is returned plus 2, and anything less gives 0.
	 */
	public static int getDaysUntil(int startTime) {
		int days = 0;
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		int difference = startTime - minute;

		days = difference / SECONDS_PER_DAY;
		if (days >= 1)
			days = 2 + days;
		else
			days = 0;

		return days;
	}

	public static String toTwoDigitString(int number) {
		if (number <= 9) {
			return "0" + number;
		} else {
			return String.valueOf(number);
		}
	}

	/**
	 * 描述周几数组
	 * @param weeks 取值1-7，1是周1，以此推
	 * @return 返回如下值 周一、周二、周三 休息日 工作日 每天
	 */
	public static String describeWeekdays(int[] weeks) {
		if (weeks == null || weeks.length == 0) {
			return "";
		}
		// Sorts the caller's array in place, which the checks below rely on. Values outside 1–7
		// make WEEK_NAMES indexing throw.
		Arrays.sort(weeks);
		if (isEveryDay(weeks)) {
			return "每天";
		}
		if (isRestDays(weeks)){
			return "休息日";
		}
		
		if (isWorkDays(weeks)) {
			return "工作日";
		}
		StringBuilder builder = new StringBuilder();
		for(int i=0,len=weeks.length;i<len;i++){
			if(i != 0){
				builder.append("、");
			}
			// Values that match no preset are joined with "、". For example, {3,1} gives "周一、周三".
			builder.append(WEEK_NAMES[weeks[i] -1]);
		}
		
		return builder.toString();
	}
	
	private static boolean isEveryDay(@NonNull int[] weeks) {
		// Only the length is checked, so any seven entries count as every day.
		if (weeks.length != 7) {
			return false;
		}

		return true;
	}

	/**
	 * 返回若干秒后的小时数(24小时制)
	 * @param waitTime 按秒传入
	 * @return
	 */
	public static int getHourAfter(int waitTime) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls the date over as needed, so the hour is correct across midnight.
		calendar.add(java.util.Calendar.SECOND, waitTime);

		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	

	/**
	 * 获取若干秒后的时间，格式 H:mm
	 * @param waitTime 按秒传入
	 * @return 
	 */
	public static String getTimeAfterSeconds(int waitTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(java.util.Calendar.SECOND, waitTime);
		String time = new SimpleDateFormat("H:mm").format(calendar.getTime());

		return time;
	}

	/**
	 * 获取若干秒后的时间，格式 H:mm，先减去当前的分钟数(按秒)
	 * @param waitTime
	 * @return 
	 */
	public static String getTimeAlignedToMinute(int waitTime) {
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);
		// The current minute-of-hour value is subtracted from waitTime as a number of seconds
		// before the offset is applied.
		calendar.add(java.util.Calendar.SECOND, waitTime - minute);
		String time = new SimpleDateFormat("H:mm").format(calendar.getTime());
		
		return time;
	}

	/**
	 * 格式化距离小时分钟
	 * @param totalSeconds 按秒计
	 * @return 1小时30分钟 或者 30分钟 以此种规格返回,不足一分钟的秒数进为一分钟(59分除外)
	 */
	public static String formatDurationRounded(int totalSeconds) {
		StringBuilder stringBuilder = new StringBuilder();
		// For example, 3725 gives "1小时3分钟", 30 gives "1分钟", 3600 gives "1小时", and 3599 stays
		// "59分钟".
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			stringBuilder.append(hours);
			stringBuilder.append("小时");
		}
		int minutes = (totalSeconds % 3600) / 60;
		int seconds =(totalSeconds % 3600) % 60 ;
		if(seconds == 0 || minutes == 59)
			minutes = minutes ;
		else
			minutes = minutes + 1;
		if (minutes > 0) {
			stringBuilder.append(minutes);
			stringBuilder.append("分钟");
		}
		return stringBuilder.toString();
	}
	
	private static boolean isRestDays(@NonNull int[] weeks) {
		// Expects the sorted array, so only exactly {6,7} counts.
		if (weeks.length != 2 || weeks[0] != 6 || weeks[1] != 7) {
			return false;
		}

		return true;
	}
		
	private static boolean isWorkDays(@NonNull int[] weeks) {
		// Only the length and the two ends are checked on the sorted array. Five distinct values
		// from 1 to 5 are Monday to Friday.
		if (weeks.length != 5 || weeks[0] != 1 || weeks[4] != 5) {
			return false;
		}

		return true;
	}
	
	/**
	 * 
	 * @param seconds 按秒传
	 * @return 进1法
	 */
	public static int roundUpMinutes(int seconds) {
		// Adding 59 before integer division rounds up. For example, 60 gives 1, 61 gives 2, and 0
		// gives 0.
		int minutes = (seconds + 59) / 60;
		return minutes;
	}
	
	/**
	 * 判断是否晚于明天
	 * @param totalSeconds
	 * @return
	 */
	public static  boolean isLaterThanTomorrow(int totalSeconds){
		// Compares calendar dates (year and day of year), tomorrow's against the one for now plus the offset.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		// Day-of-year is at most 366, so year*1000 plus day-of-year orders dates correctly across
		// a year end. Y*1000+365 is less than (Y+1)*1000+1.
		int tomorrowDate = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
		cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, totalSeconds);
		int selectedDate = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
		if(selectedDate > tomorrowDate){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否是明天
	 * @param totalSeconds
	 * @return
	 */
	public static boolean isTomorrow(int totalSeconds){
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		// Only the day-of-month of tomorrow and of now plus the offset are compared.
		int tomorrowDate = cal.get(Calendar.DAY_OF_MONTH);
		cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, totalSeconds);
		int selectedDate = cal.get(Calendar.DAY_OF_MONTH);
		if(selectedDate == tomorrowDate){
			return true;
		}
		return false;
	}

	public enum TimeFormatType{
		/**快速格式——12小时15分钟
		 */
		CN("HH小时mm分钟") ,
		/**快速格式――15分钟
		 */
		SHORT("mm分钟"),
		/**标准时间格式――00:00:00
		 */
		SIGN("HH:mm:ss");
		private String formatStr;
		
		TimeFormatType(String formatStr){
			this.formatStr = formatStr;
		}

		/**
		 * For example, 5400 s gives "01小时30分钟" with CN and "01:30:00" with SIGN. The hour field
		 * wraps after 24 hours.
		 */
		public String getStr(int totalSeconds){
			SimpleDateFormat format = new SimpleDateFormat(formatStr);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The seconds become milliseconds since the epoch and are formatted in UTC.
			return format.format(new Date(totalSeconds*1000));
		}
	}
	
}
