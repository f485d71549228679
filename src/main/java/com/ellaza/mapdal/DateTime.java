package com.ellaza.mapdal;

import android.text.format.Time;

/**
 * 日期时间.
 */
public final class DateTime {
	
	/**
	 * Index 0 is padding so months 1 to 12 index directly. February is stored as 28, and isValid
	 * adds 1 in leap years.
	 */
	private static final short[] DAYS_OF_MONTH = { 0, 31, 28, 31, 30, 31, 30,		// 从首月到6月的天数
													31, 31, 30, 31, 30, 31 };		// 从7月到12月的天数
	
	public short hours;
	public short minutes;
	public short seconds;
	
	public short year;
	public short month;
	public short day;
	
	public DateTime(short hours, short minutes, short seconds, short year, short month, short day) {
		set(hours, minutes, seconds, year, month, day);
	}
	
	private boolean isLeapYear() {
		// Gregorian rule: 2000 is a leap year, 1900 is not.
		return (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0));
	}
	
	/**
	 * 获取现在的时间.
	 * @return 现在的时间
	 */
	public static DateTime now() {
		// These values match setAsNow(). isValid() rejects them because hours is -1. To read the
		// clock instead, use the no-argument constructor.
		return new DateTime((short) -1, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
	}
	
	private String stuffZero(short val) {
		// Values below 10 get one leading zero, for example 7 becomes "07". The year is not passed
		// through this.
		return (val >= 10 ? "" : "0") + val;
	}
	
	/**
	 * 时间有效性验证.
	 * @return true表示合法,false表示非法
	 */
	public boolean isValid() {
		// 月份越界时不能查表
		if (month < 0 || month >= DAYS_OF_MONTH.length) {
			return false;
		}
		short maxDays = DAYS_OF_MONTH[month];
		if (month == 2 && isLeapYear()) {
			maxDays += 1;
		}
		// Years before 1970 are rejected. A seconds value of 60 is rejected too.
		return year >= 1970 && month >= 1 && month <= 12
				&& day >= 1 && day <= maxDays
				&& hours >= 0 && hours <= 23
				&& minutes >= 0 && minutes <= 59
				&& seconds >= 0 && seconds <= 59;
	}
	
	/**
	 * 设置时间.
	 * @param hours 时
	 * @param minutes 分
	 * @param seconds 秒
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 */
	public void set(short hours, short minutes, short seconds, short year, short month, short day) {
		this.hours = hours; this.minutes = minutes; this.seconds = seconds;
		this.year = year; this.month = month; this.day = day;
	}
	
	/**
	 * 设置成当前时间.
	 */
	public void setAsNow() {
		this.hours = -1; this.minutes = 0; this.seconds = 0;
		this.year = 0; this.month = 0; this.day = 0;
	}
	
	/**
	 * 将日期时间信息以文本格式表示.
	 */
	@Override
	public String toString() {
		return year + "/" + stuffZero(month) + "/" + stuffZero(day) + " " + stuffZero(hours)
				+ ":" + stuffZero(minutes) + ":" + stuffZero(seconds);
	}
	
	/**
	 * 将日期时间信息转化成时间戳.
	 * @return 时间戳
	 */
	public long toTimestamp() {
		return toTimestamp(false);
	}
	
	/**
	 * 将日期时间信息转化成时间戳.
	 * @param millisecond true表示末尾补"000"的毫秒级时间戳
	 * @return 时间戳
	 */
	public long toTimestamp(boolean millisecond) {
		long timestamp = nativeToTimestamp(hours, minutes, seconds, year, month, day);
		if (millisecond) {
			// Whole seconds only, for example 1700000000 becomes 1700000000000.
			timestamp *= 1000;
		}
		return timestamp;
	}
	
	/**
	 * This reads the current clock in GMT, not local time. Time.month is 0-based, so 0 becomes
	 * January = 1.
	 */
	public DateTime() {
		Time nowTime = new Time("GMT");
		nowTime.setToNow();

		hours = (short)nowTime.hour;
		minutes = (short)nowTime.minute;
		seconds = (short)nowTime.second;
		year = (short)nowTime.year;
		month = (short)(nowTime.month + 1);
		day = (short)nowTime.monthDay;
	}
	
	private static final short UNIX_BASIC_YEAR = 1970;
	
	/**
	 * 将日期时间转换成UNIX时间戳的本地方法
	 * @param hours 时
	 * @param minutes 分
	 * @param seconds 秒
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @return 秒级时间戳
	 */
	private static native long nativeToTimestamp(short hours, short minutes, short seconds, short year, short month, short day);
}
