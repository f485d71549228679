package com.ellaza.android.view.picker.options.widget;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.ellaza.android.util.DepartTimeOptions;
import com.ellaza.android.view.picker.options.builder.OptionsPickerBuilder;
import com.ellaza.android.view.picker.options.listener.OnOptionSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionsPickerTest {

	@Test
	public void submitReportsTheSelectionLimitedToTheLinkedColumns() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] picked = new int[3];
		OptionsPicker picker = new OptionsPickerBuilder(activity, new OnOptionSelectListener() {
			@Override
			public void onOptionSelect(int option1, int option2, int option3, View view) {
				picked[0] = option1;
				picked[1] = option2;
				picked[2] = option3;
			}
		}).build();
		DepartTimeOptions times = new DepartTimeOptions();
		picker.setOptions(times.getDayOptions(), times.getHourOptions(), times.getMinuteOptions());

		picker.setSelection(2, 10, 3);
		picker.submit();
		assertArrayEquals(new int[] { 2, 10, 3 }, picked);

		// "Depart now" has a single hour and minute, so the other columns go back to 0.
		picker.setSelection(0, 10, 3);
		picker.submit();
		assertArrayEquals(new int[] { 0, 0, 0 }, picked);
	}
}
