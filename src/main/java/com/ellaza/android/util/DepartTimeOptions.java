package com.ellaza.android.util;

import com.ellaza.mapdal.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 未来出发时间的三级选项：日期、小时、分钟。
 * <br>日期第 0 项为“现在出发”，第 1 项起为基准日及其后各天；小时的位置即小时数；分钟第 0 项为占位，
 * 第 1 项起每 {@link #MINUTE_STEP} 分钟一项。最早可选时刻为当前时间加 {@link #LEAD_MINUTES} 分钟，
 * 向上取整到分钟间隔；它已到次日时，基准日移到次日。
 */
public class DepartTimeOptions {
	/** 最早出发时刻距现在的分钟数 */
	static final int LEAD_MINUTES = 60;
	/** 分钟选项的间隔 */
	static final int MINUTE_STEP = 5;
	/** 可选的天数（不含“现在出发”） */
	static final int DAY_COUNT = 3;

	static final String DEPART_NOW = "现在出发";
	private static final String PLACEHOLDER = "--";

	private final Calendar earliest;
	private final boolean afterCutoff;
	private final List<String> dayLabels = new ArrayList<String>();
	private final List<List<String>> hourOptions = new ArrayList<List<String>>();
	private final List<List<List<String>>> minuteOptions = new ArrayList<List<List<String>>>();

	public DepartTimeOptions() {
		earliest = earliestFrom(Calendar.getInstance(), 0);
		afterCutoff = !isSameDay(earliest, Calendar.getInstance());
		buildOptions();
	}

	/**
	 * @param offsetMinutes <br>在当前时间上再加的分钟数<br>
	 * @return <br>最早出发时刻（当前时间加 offsetMinutes 后）已落到次日时为 true，此时基准日为次日<br>
	 */
	public static boolean isAfterLateCutoff(int offsetMinutes) {
		Calendar now = Calendar.getInstance();
		return !isSameDay(earliestFrom(now, offsetMinutes), now);
	}

	private static Calendar earliestFrom(Calendar now, int offsetMinutes) {
		Calendar c = (Calendar) now.clone();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, offsetMinutes + LEAD_MINUTES);
		int rest = c.get(Calendar.MINUTE) % MINUTE_STEP;
		if (rest != 0) {
			c.add(Calendar.MINUTE, MINUTE_STEP - rest);
		}
		return c;
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private void buildOptions() {
		dayLabels.add(DEPART_NOW);
		List<String> none = new ArrayList<String>();
		none.add(PLACEHOLDER);
		hourOptions.add(none);
		List<List<String>> noneMinutes = new ArrayList<List<String>>();
		noneMinutes.add(none);
		minuteOptions.add(noneMinutes);

		int todayOffset = afterCutoff ? 1 : 0;
		for (int d = 0; d < DAY_COUNT; d++) {
			dayLabels.add(dayLabel(todayOffset + d));
			List<String> hours = new ArrayList<String>();
			List<List<String>> minutesOfDay = new ArrayList<List<String>>();
			for (int h = 0; h < 24; h++) {
				hours.add(twoDigits(h));
				List<String> minutes = new ArrayList<String>();
				minutes.add(PLACEHOLDER);
				for (int m = 0; m < 60; m += MINUTE_STEP) {
					minutes.add(twoDigits(m));
				}
				minutesOfDay.add(minutes);
			}
			hourOptions.add(hours);
			minuteOptions.add(minutesOfDay);
		}
	}

	private String dayLabel(int daysFromToday) {
		switch (daysFromToday) {
		case 0:
			return "今天";
		case 1:
			return "明天";
		case 2:
			return "后天";
		default:
			return new SimpleDateFormat("M月d日", Locale.CHINA).format(baseDay(daysFromToday - (afterCutoff ? 1 : 0)).getTime());
		}
	}

	private static String twoDigits(int v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}

	/**
	 * @return <br>基准日加 dayOffset 天的 0 点<br>
	 */
	private Calendar baseDay(int dayOffset) {
		Calendar c = (Calendar) earliest.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		return c;
	}

	/**
	 * @return <br>基准日的当前小时；基准日已是次日时为 0<br>
	 */
	public int getCurrentHour() {
		return afterCutoff ? 0 : Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * @return <br>{最早可选的小时, 该小时内最早的分钟位置}<br>
	 */
	public int[] getEarliestTime() {
		return new int[] { earliest.get(Calendar.HOUR_OF_DAY), earliest.get(Calendar.MINUTE) / MINUTE_STEP + 1 };
	}

	public List<String> getDayLabels() {
		return dayLabels;
	}

	public List<String> getDayOptions() {
		return dayLabels;
	}

	public List<List<String>> getHourOptions() {
		return hourOptions;
	}

	public List<List<List<String>>> getMinuteOptions() {
		return minuteOptions;
	}

	/**
	 * @param day <br>日期位置，1 为基准日<br>
	 * @param hour <br>小时位置<br>
	 * @param minute <br>分钟位置，1 为整点<br>
	 */
	public DateTime getDateTime(int day, int hour, int minute) {
		Calendar c = baseDay(day - 1);
		return new DateTime((short) hour, (short) ((minute - 1) * MINUTE_STEP), (short) 0,
				(short) c.get(Calendar.YEAR), (short) (c.get(Calendar.MONTH) + 1), (short) c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 算路所用的出发时间，参数同 {@link #getDateTime}。
	 */
	public DateTime buildFutureTime(int day, int hour, int minute) {
		return getDateTime(day, hour, minute);
	}

	/**
	 * @return <br>基准日加 dayOffset 天的日期，格式 yyyy-MM-dd<br>
	 */
	public String getDateString(int dayOffset) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(baseDay(dayOffset).getTime());
	}
}
