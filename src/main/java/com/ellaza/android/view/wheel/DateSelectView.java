/*
 * Provides a year-month-day picker: three wheels in a horizontal LinearLayout with divider views
 * between them. The year, month and day lists hold suffixed labels, and each adapter reads the
 * same list object, so refilling days in initDays changes what the day wheel shows. Scrolling a
 * wheel parses its label back into selectedYear, selectedMonth or selectedDay. A year or month
 * change rebuilds the day list for that month and clamps the day, and getDate formats the three
 * fields. After loading items, each wheel restyles them through highlightSelected.
 */
package com.ellaza.android.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.view.wheel.adapter.AbstractWheelAdapter;
import com.ellaza.android.view.wheel.adapter.WheelAdapter;
import com.ellaza.android.view.wheel.listener.OnItemLoadFinishedListener;
import com.ellaza.android.view.wheel.listener.OnWheelChangedListener;

import java.util.ArrayList;

/**
 * 日期选择控件（年、月、日）
 */
public class DateSelectView extends LinearLayout {

	/**
	 * Labels shared with the adapters; the constructors create these before initViews fills them.
	 */
	private ArrayList<String> years;
	private ArrayList<String> months;
	private ArrayList<String> days;

	private WheelView yearWheel, monthWheel, dayWheel;
	private ArrayWheelAdapter yearAdapter, monthAdapter, dayAdapter;

	// 最小年份
	private final int minYear = 1920;
	// 年、月、日后缀
	private final String yearSuffix = "年";
	private final String monthSuffix = "月";
	private final String daySuffix = "日";

	/**
	 * The fields start at the current date, so the wheels open on today.
	 */
	private int selectedYear = TimeUtils.getCurrentYear(), selectedMonth = TimeUtils.getCurrentMonth(), selectedDay = TimeUtils.getCurrentDay();

	/** 各个wheel 上下添加divider */
	private View topDivider, bottomDivider;
	/** 是否是横屏模式 */
	private boolean landscape = false;

	/** 选中月份时候字体大小 */
	private int largeTextSize = 14;
	/** 非选中月份时候字体大小 */
	private int smallTextSize = 12;

	public DateSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		years = new ArrayList<String>();
		months = new ArrayList<String>();
		days = new ArrayList<String>();

		initViews(context);
	}

	private void initViews(final Context context) {
		yearWheel = new WheelView(context);

		monthWheel = new WheelView(context);

		dayWheel = new WheelView(context);

		// One dp wide and full height.
		LayoutParams divideParams = new LayoutParams(LayoutUtils.dp2px(1.0F), LayoutParams.MATCH_PARENT);

		topDivider = new View(context);
		topDivider.setBackgroundColor(Color.parseColor("#dddddd"));
		bottomDivider = new View(context);
		bottomDivider.setBackgroundColor(Color.parseColor("#dddddd"));


		// Equal weights split the width among the three wheels after the dividers.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.f);
		addView(yearWheel, params);
		// 添加divider
		addView(topDivider, divideParams);
		addView(monthWheel, params);
		addView(bottomDivider, divideParams);
		addView(dayWheel, params);

		/***************初始化年******************/
		yearWheel.setOnItemLoadFinishedListener(new OnItemLoadFinishedListener() {

			@Override
			public void onItemLoadFinished(WheelView wheel, WheelAdapter adapter) {
				highlightSelected(wheel, adapter);
			}

		});
		initYears();
		// Indexes count from minYear, so 2016 is index 96.
		yearAdapter = new ArrayWheelAdapter(context, years, getYearIndex(selectedYear), largeTextSize, smallTextSize);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(getYearIndex(selectedYear));

		/****************初始化月********************/

		monthWheel.setOnItemLoadFinishedListener(new OnItemLoadFinishedListener() {
			@Override
			public void onItemLoadFinished(WheelView wheel, WheelAdapter adapter) {
				highlightSelected(wheel, adapter);
			}
		});
		// Months always run 1 to 12, since getMonthCount ignores the year.
		initMonths(getMonthCount(selectedYear));
		monthAdapter = new ArrayWheelAdapter(context, months, getMonthIndex(selectedMonth, selectedYear), largeTextSize,
				smallTextSize);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(getMonthIndex(selectedMonth, selectedYear));

		/********************初始化日*****************/
		dayWheel.setOnItemLoadFinishedListener(new OnItemLoadFinishedListener() {
			@Override
			public void onItemLoadFinished(WheelView wheel, WheelAdapter adapter) {
				highlightSelected(wheel, adapter);
			}
		});
		initDays(getDaysInMonth(selectedYear, selectedMonth));
		// The day wheel index is the day minus one.
		dayAdapter = new ArrayWheelAdapter(context, days, selectedDay - 1, largeTextSize, smallTextSize);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(selectedDay - 1);

		/************** OnWheelChangedListener******************/
		yearWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// The year is read back from the label text rather than from newValue.
				selectedYear = parseSelectedValue(wheel, yearAdapter, yearSuffix);
				// 根据当前选中的年，更新月
				monthAdapter.setItems(months);
				// The month wheel keeps selectedMonth; only its position is reapplied.
				monthAdapter.setSelectedIndex(getMonthIndex(selectedMonth, selectedYear));
				monthWheel.setViewAdapter(monthAdapter);
				monthWheel.setCurrentItem(getMonthIndex(selectedMonth, selectedYear));

				// 更新天--update days
				int maxDay = getDaysInMonth(selectedYear, selectedMonth);
				initDays(maxDay);
				// 如果当前选择的日期大于修改后的这个月最大的，更新日期
				limitDay(maxDay);
				dayAdapter.setItems(days);
				dayAdapter.setSelectedIndex(selectedDay - 1);
				dayWheel.setViewAdapter(dayAdapter);
				dayWheel.setCurrentItem(selectedDay - 1);
			}
		});

		monthWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedMonth = parseSelectedValue(wheel, monthAdapter, monthSuffix);
				// Moving from 31 March to April gives maxDay 30, so the day becomes 30.
				int maxDay = getDaysInMonth(selectedYear, selectedMonth);
				initDays(maxDay);
				limitDay(maxDay);
				dayAdapter.setItems(days);
				dayAdapter.setSelectedIndex(selectedDay - 1);
				// The new adapter wraps the same days list with the clamped selection.
				dayAdapter = new ArrayWheelAdapter(context, days, selectedDay - 1, largeTextSize, smallTextSize);
				dayWheel.setViewAdapter(dayAdapter);
				dayWheel.setCurrentItem(selectedDay - 1);
			}
		});
		dayWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the day field changes; the other wheels do not depend on it.
				selectedDay = parseSelectedValue(wheel, dayAdapter, daySuffix);
			}
		});
	}

	/**
	 * 如果选中了31号，下个月只有30天，选中30号 如果选中了29号，下个月只有28，选中28号 如果选中了30号，下个月只有30天，不做操作。
	 * 
	 * @param maxDays
	 */
	public void limitDay(int maxDays) {
		// Only lowers the day; a day already within the month is kept.
		if (selectedDay > maxDays)
			selectedDay = maxDays;
	}

	/**
	 * 设置当前显示日期
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	public void setDate(int year, int month, int day) {
		// Moves the wheels only; the selected fields are not assigned here.
		yearWheel.setCurrentItem(getYearIndex(year));
		monthAdapter.setItems(months);
		monthAdapter.setSelectedIndex(getMonthIndex(month, year));
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(getMonthIndex(month, year));

		// day must lie between 1 and that month's length, since it is not clamped here.
		initDays(getDaysInMonth(year, month));
		dayAdapter.setItems(days);
		dayAdapter.setSelectedIndex(day - 1);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(day - 1);
	}

	/**
	 * Adapter over a label list that setItems can swap; the item layout and text sizes are passed
	 * to AbstractWheelAdapter.
	 */
	private class ArrayWheelAdapter extends AbstractWheelAdapter {
		// items
		ArrayList<String> items;

		protected ArrayWheelAdapter(Context context, ArrayList<String> items, int selectedIndex, int largeTextSize,
				int smallTextSize) {

			super(context, R.layout.item_date, 0, selectedIndex, largeTextSize, smallTextSize);
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItemView(int index, View cachedView, ViewGroup parent) {
			return super.getItemView(index, cachedView, parent);
		}

		@Override
		protected CharSequence getItem(int index) {
			// An index outside the list yields an empty string instead of throwing.
			if (index >= 0 && index < getItemsCount()) {
				return items.get(index);
			}
			return "";
		}

		public void setItems(ArrayList items) {
			this.items = items;
		}

	}

	/**
	 * Matches by label text: any loaded view showing the current item's label gets the selected
	 * style, and all others get the unselected one.
	 */
	public void highlightSelected(WheelView wheel, WheelAdapter adapter) {
		ArrayWheelAdapter _adapter = (ArrayWheelAdapter) adapter;
		String selectedValue = (String) _adapter.getItem(wheel.getCurrentItem());

		ArrayList<View> views = _adapter.getItemViews();
		int size = views.size();
		for (int i = 0; i < size; i++) {
			TextView text = (TextView) views.get(i);
			if (selectedValue.equals(text.getText().toString())) {

				text.setTextColor(LayoutUtils.getColorById(isLandscape() ? R.color.white : R.color.FC10));
				// Selected text is 2 sp larger than the rest in both orientations.
				text.setTextSize(isLandscape() ? 16 : 14 );
			} else {
				text.setTextColor(isLandscape() ? 0x4dffffff : 0x80000000);
				text.setTextSize(isLandscape() ? 14 : 12);
			}
		}
	}
	
	/**
	 * 返回选中的日期
	 * @return
	 */
	public String getDate() {
		// Month and day are zero-padded to two digits, so year 2016, month 3 and day 5 give
		// 2016-03-05.
		String date = selectedYear + "";
		if (Integer.valueOf(selectedMonth) < 10) {
			date += "-0";
		} else {
			date += "-";
		}
		date += selectedMonth;
		
		if (Integer.valueOf(selectedDay) < 10) {
			date += "-0";
		} else {
			date += "-";
		}
		date += selectedDay;
		return date;
	}

	/**
	 * 根据月份，返回对应的天数
	 * 
	 * @param year
	 *            :年
	 * @param month
	 *            ：月
	 * @return 天数
	 */
	public int getDaysInMonth(int year, int month) {
		int days = 0;

		// Gregorian rule: 2000 is a leap year, 1900 is not.
		boolean isLeapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;

		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 2:
			days = isLeapYear ? 29 : 28;
			break;
		}
		// A month outside 1 to 12 gives 0.
		return days;
	}

	/**
	 * 根据wheel ,adapter , suffix 返回 具体日期的数值
	 * 
	 * @return
	 */
	public int parseSelectedValue(WheelView wheel, ArrayWheelAdapter adapter, String suffix) {
		// With suffix 月, the label "12月" becomes 12. A label without the suffix is parsed whole,
		// and the empty string returned for an out-of-range index makes parseInt throw
		// NumberFormatException.
		String selectedValue = (String) adapter.getItem(wheel.getCurrentItem());
		if (selectedValue.contains(suffix)) {
			selectedValue = selectedValue.substring(0, selectedValue.indexOf(suffix));
		}
		return Integer.parseInt(selectedValue);
	}

	/**
	 * 设置横竖屏的布局
	 * 
	 * @param landscape
	 */
	public void setLandScape(boolean landscape) {
		// Only highlightSelected reads this, so it takes effect the next time a wheel restyles its
		// items.
		this.landscape = landscape;
	}

	/**
	 * 设置各个wheel 上下添加divider 的背景
	 * 
	 * @param color
	 */
	public void setVerticalDividedLineBg(int color) {
		topDivider.setBackgroundColor(color);
		bottomDivider.setBackgroundColor(color);
	}

	/**
	 * 因为wheel从0开始，但是年月份等从1开始，初始化当前月与wheel中选中值差值的话把当前月减一，这样就可以了。
	 * 
	 * @param month
	 * @param year
	 * @return
	 */
	public int getMonthIndex(int month, int year) {
		// Months 1 to 11 return the month minus one. Any other value runs the loop out and returns
		// 11, which is the index for 12.
		int monthCount = getMonthCount(year);
		int maxDay = getDaysInMonth(year, month);
		int index = 0;

		for (int i = 1; i < monthCount; i++) {
			if (month == i) {
				return index;
			}
			index++;
		}
		return index;
	}

	/**
	 * 处理选择的年份时候用到。当前时间比如2016年，不能选择到2017年了。
	 * 应用场景：将wheel的数字年份值转化为adapter的index值 相差min的数值。
	 * 
	 * @param year
	 * @return
	 */
	public int getYearIndex(int year) {
		int index = 0;
		// Returns the year minus minYear for 1920 through the current year; any other year returns
		// the list size, one past the last item.
		for (int i = minYear; i < TimeUtils.getCurrentYear() + 1; i++) {
			if (i == year) {
				return index;
			}
			index++;
		}
		return index;
	}

	/** 更新每个月中的天数 **/
	public void initDays(int maxDay) {
		// Cleared and refilled in place so the adapter holding this list sees the change; maxDay
		// 30 gives "1日" through "30日".
		days.clear();
		for (int i = 1; i <= maxDay; i++) {
			days.add(i + daySuffix);
		}
	}

	/** 更新月份 **/
	public void initMonths(int maxCount) {
		months.clear();
		for (int i = 1; i <= maxCount; i++) {
			months.add(i + monthSuffix);
		}
	}

	/** 更新年份 **/
	public void initYears() {
		years.clear();
		// The bound includes the current year, and no later year is listed.
		for (int i = minYear; i < TimeUtils.getCurrentYear() + 1; i++) {
			years.add(i + yearSuffix);
		}
	}

	public int getMonthCount(int year) {
		// The same for every year.
		int maxCount = 12;
		return maxCount;
	}

	public boolean isLandscape() {
		return landscape;
	}

	// Constructor
	public DateSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The lists exist before initViews, which fills them and hands them to the adapters.
		years = new ArrayList<String>();
		months = new ArrayList<String>();
		days = new ArrayList<String>();

		initViews(context);
	}

	public DateSelectView(Context context) {
		super(context);
		years = new ArrayList<String>();
		months = new ArrayList<String>();
		days = new ArrayList<String>();

		initViews(context);
	}

}
