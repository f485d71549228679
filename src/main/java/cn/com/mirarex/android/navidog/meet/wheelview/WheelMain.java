package cn.com.mirarex.android.navidog.meet.wheelview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The date and time picker of a meeting: a wheel of the coming days and wheels of hours and
 * minutes, put in a row into the given container. sDate ("yyyy-MM-dd") and sTime ("HH:mm")
 * follow the wheels, starting from now.
 */
public class WheelMain {
	/** Days the date wheel offers, from today. */
	static final int DAYS = 30;

	public String sDate;
	public String sTime;

	private final View mView;
	private final List<String> mDates = new ArrayList<String>();
	private final List<String> mHours = numbers(24);
	private final List<String> mMinutes = numbers(60);
	private WheelView mDateWheel, mHourWheel, mMinuteWheel;

	public WheelMain(View view) {
		mView = view;
	}

	public void initDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		mDates.clear();
		for (int i = 0; i < DAYS; i++) {
			mDates.add(format.format(calendar.getTime()));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		ViewGroup container = (ViewGroup) mView;
		container.removeAllViews();
		LinearLayout row = new LinearLayout(container.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mDateWheel = addWheel(row, mDates, 0, 2);
		mHourWheel = addWheel(row, mHours, hour, 1);
		mMinuteWheel = addWheel(row, mMinutes, minute, 1);
		update();
	}

	private WheelView addWheel(ViewGroup container, List<String> items, int current, float weight) {
		WheelView wheel = new WheelView(container.getContext());
		wheel.setAdapter(new NumericWheelAdapter(items));
		wheel.setCurrentItem(current);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				update();
			}
		});
		container.addView(wheel, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	private void update() {
		sDate = mDates.get(mDateWheel.getCurrentItem());
		sTime = mHours.get(mHourWheel.getCurrentItem()) + ":" + mMinutes.get(mMinuteWheel.getCurrentItem());
	}

	private static List<String> numbers(int count) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			list.add(String.format(Locale.US, "%02d", i));
		}
		return list;
	}
}
