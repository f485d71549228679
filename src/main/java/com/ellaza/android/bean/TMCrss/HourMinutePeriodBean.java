/*
 * Holds a weekly repeating time setting, with hour and minute kept as strings and the days as
 * numbers 1 to 7, and renders it as text, a JSON fragment or a list. The day names are built
 * lazily: format() fills sortPeriod through sort() and turns it into a comma-joined name string,
 * which is cached in days. Every method that replaces period sets days back to null, so the next
 * isContainsDay() rebuilds the names. equals() and hashCode() look only at hour, minute and the
 * contents of period.
 */
package com.ellaza.android.bean.TMCrss;

import com.google.gson.annotations.Expose;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 时间和周期设置bean <br>
 */
public class HourMinutePeriodBean implements Serializable {

	private static final int DARK_BEGIN = 23;
	private static final int DARK_END = 6;
	@Expose
	public String hour = "18";
	@Expose
	public String minute = "00";
	/** 从1到7, 1代表星期一 ,2代表星期二, 以此类推, 日期的默认值是 周一到周五 */
	@Expose
	public int[] period = new int[] {
			1, 2, 3, 4, 5
	};

	/**
	 * 返回一个数据的副本
	 */
	public static HourMinutePeriodBean copy(HourMinutePeriodBean o) {
		// The constructor stores the array reference as given, so the copy and o share one period
		// array; changing an element through one is seen by the other.
		return new HourMinutePeriodBean(o.hour, o.minute, o.period);
	}

	@SuppressWarnings("FieldCanBeLocal")
	private String days;
	private String[] weekdays = new String[] {
			"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"
	};// 0下标不使用

	/**
	 * Flag table indexed by day number, where 1 means the day is selected. Index 0 stays 0,
	 * matching the unused first entry of weekdays.
	 */
	private int[] sortPeriod = new int[8];

	/**
	 * For period {5,1,3}, sort() sets flags 1, 3 and 5, giving "周一,周三,周五". The names come out in
	 * weekday order, duplicate days appear once, and the trailing comma is cut off.
	 */
	private String format() {
		StringBuilder builder = new StringBuilder();
		if (period == null) {
			return builder.toString();
		}
		sort();
		for (int i = 0, length = sortPeriod.length; i < length; i++) {
			if (sortPeriod[i] != 0) {
				builder.append(weekdays[i] + ",");
			}
		}
		return builder.length() == 0 ? "" : builder.subSequence(0, builder.length() - 1).toString();
	}

	/**
	 * Only exact joined strings match, so the day order from format() matters. A list of days 1 to
	 * 5 becomes 工作日 before the 7-day test is reached.
	 */
	private String formatWeek(String singlePeriod) {
		String end = "";
		if ("周一,周二,周三,周四,周五".equals(singlePeriod)) {
			end += "工作日";
		} else if ("周六,周日".equals(singlePeriod)) {
			end += "休息日";
		} else if (period.length == 7) {
			end += "每天";
		} else {
			end += singlePeriod;
		}
		return end;
	}

	/**
	 * 构造函数
	 */
	public HourMinutePeriodBean(String hour, String minute, int[] period) {
		super();
		this.hour = hour;
		this.minute = minute;
		this.period = period;

	}

	/**
	 * 构造函数
	 */
	public HourMinutePeriodBean() {

	}

	/**
	 * A fresh array is made on each call so flags from an earlier period do not linger. A day
	 * value outside 0 to 7 throws ArrayIndexOutOfBoundsException.
	 */
	private void sort() {
		sortPeriod = new int[8];
		for (int i : period) {
			sortPeriod[i] = 1;
		}
	}

	/**
	 * 将自身拼接成json字符串<br>
	 * 内容一般是"time":"19:52","period":"1,2,3"
	 */
	public String convertToTimePeriodJson() {
		// With the defaults this yields "time":"18:00","period":"1,2,3,4,5" with no surrounding
		// braces. The caller supplies the braces.
		String result =
				StringUtil.valueOf(new StringBuilder().append("\"").append("time").append("\"").append(":").append("\"")
						.append(hour).append(":").append(minute).append("\"").append(",").append("\"").append("period")
						.append("\"").append(":").append("\"").append(periodStr()).append("\""));
		return result;

	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || HourMinutePeriodBean.class != o.getClass()) {
			return false;
		}

		HourMinutePeriodBean that = (HourMinutePeriodBean) o;

		if (hour != null ? !hour.equals(that.hour) : that.hour != null) {
			return false;
		}
		if (minute != null ? !minute.equals(that.minute) : that.minute != null) {
			return false;
		}
		return Arrays.equals(period, that.period);

	}

	/**
	 * 返回周期的描述字符串
	 */
	public String formatPeriod() {
		return TimeUtils.describeWeekdays(period);
	}

	/**
	 * 获取小时
	 */
	public String getHour() {
		return hour;
	}

	/**
	 * 获取分钟
	 */
	public String getMinute() {
		return minute;
	}

	/**
	 * 获取Period List
	 */
	public ArrayList<Integer> getPeriodList() {
		ArrayList<Integer> perios = new ArrayList<Integer>();
		for (int p : period) {
			perios.add(p);
		}
		return perios;
	}

	@Override
	public int hashCode() {
		int result = hour != null ? hour.hashCode() : 0;
		result = 31 * result + (minute != null ? minute.hashCode() : 0);
		result = 31 * result + Arrays.hashCode(period);
		return result;
	}

	/**
	 * 将一个List作为参数设置时间对象
	 */
	public void initData(ArrayList<Integer> datelist) {
		setPeriodList(datelist);
		// setPeriodList already clears days, so this second reset has no further effect.
		days = null;
	}

	/**
	 * 判断周期是否包含某天<br>
	 * 例如isContainsDay("周日") 判断周日是否包含
	 */
	public boolean isContainsDay(String str) {
		boolean contains;
		// The names are built once and reused until a period setter clears days.
		if (days == null) {
			days = format();
		}
		contains = days.contains(str);
		return contains;
	}

	/**
	 * 判断这个设定的时间是否是 深色状态<br>
	 */
	public boolean isDeepDark() {
		// A non-numeric hour throws NumberFormatException. For example, "05" gives 5 < 6, so the
		// result is true, while "22" gives false.
		int hourInt = Integer.parseInt(hour);
		return hourInt >= DARK_BEGIN || hourInt < DARK_END;
	}

	/**
	 * 返回周期字符串
	 */
	public String periodStr() {
		// Days keep their stored order and are not sorted. For example, {3,1} gives "3,1".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < period.length; i++) {
			if (i != 0) {
				builder.append(",");
			}
			builder.append(period[i]);
		}
		return builder.toString();
	}

	/**
	 * 设定小时
	 */
	public void setHour(String hour) {
		this.hour = hour;
	}

	/**
	 * 设定时间和分钟, hourMinute是一个以冒号:分隔的字符串, 例如23:20
	 */
	public void setHourMinute(String hourMinute) {
		// For "23:20" the hour becomes "23" and the minute "20". Input such as "2320" or "1:2:3"
		// does not split into two parts and leaves both fields unchanged.
		String[] split = hourMinute.split(":");
		if (split.length == 2) {
			setHour(split[0]);
			setMinute(split[1]);
		}
	}

	/**
	 * 设定分钟
	 */
	public void setMinute(String minute) {
		this.minute = minute;
	}

	/**
	 * 设定日期
	 */
	public void setPeriod(String str) {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "period string 为:" + str);
		}
		String[] split = str.split(",");
		// More than seven parts leaves period and the days cache unchanged. A part that is not a
		// number throws after period has already been replaced, leaving a partly zero-filled
		// array. An empty string splits into one empty part and throws the same way.
		if (split.length > 0 && split.length <= 7) {
			period = new int[split.length];
			days = null;
			for (int i = 0; i < split.length; i++) {
				int perIndex = Integer.parseInt(split[i]);
				period[i] = perIndex;
			}
		}
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			// Counts the parts in the array that was just parsed. The count is 0 when period is
			// null.
			int count = period == null ? 0 : period.length;
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < count; i++) {
				builder.append(period[i]);
				builder.append(",");
			}
			Log.i(LogTag.TMCRSS, "period 将 str 转为 数组之后，结果为:" + builder.toString());
		}
	}

	/**
	 * 设定List为日期
	 */
	public void setPeriodList(ArrayList<Integer> datelist) {
		period = new int[datelist.size()];
		days = null;
		for (int i = 0; i < period.length; i++) {
			period[i] = datelist.get(i);
		}
	}

	/**
	 * 例如HourMinutePeriodBean{hour='18', minute='00', period=[1, 2, 3, 4, 5]}
	 */
	@Override
	public String toString() {
		return "HourMinutePeriodBean{" + "hour='" + hour + '\'' + ", minute='" + minute + '\'' + ", period="
				+ Arrays.toString(period) + '}';
	}

	public void setPeriod(int[] period) {
		this.period = period;
		days = null;
	}

}
