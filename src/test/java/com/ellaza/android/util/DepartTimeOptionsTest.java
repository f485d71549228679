package com.ellaza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.mapdal.DateTime;

import org.junit.Test;

import java.util.Calendar;

public class DepartTimeOptionsTest {

	@Test
	public void pickedPositionsGiveTheDepartureTimeOnTheShownDay() {
		DepartTimeOptions options = new DepartTimeOptions();
		assertEquals("现在出发", options.getDayLabels().get(0));
		// Hour position 14 and minute position 5 are 14:20 on the first day after "depart now".
		DateTime time = options.getDateTime(1, 14, 5);
		assertEquals(14, time.hours);
		assertEquals(20, time.minutes);
		assertEquals("14", options.getHourOptions().get(1).get(14));
		assertEquals("20", options.getMinuteOptions().get(1).get(14).get(5));
		String date = String.format("%04d-%02d-%02d", time.year, time.month, time.day);
		assertEquals(options.getDateString(0), date);
	}

	@Test
	public void earliestDepartureIsAnHourAheadOnAFiveMinuteStep() {
		Calendar before = Calendar.getInstance();
		DepartTimeOptions options = new DepartTimeOptions();
		int[] earliest = options.getEarliestTime();
		int minute = (earliest[1] - 1) * 5;
		assertTrue(earliest[1] >= 1 && minute < 60);
		boolean nextDay = DepartTimeOptions.isAfterLateCutoff(0);
		Calendar at = (Calendar) before.clone();
		if (nextDay) {
			at.add(Calendar.DAY_OF_MONTH, 1);
			assertEquals(0, options.getCurrentHour());
		}
		at.set(Calendar.HOUR_OF_DAY, earliest[0]);
		at.set(Calendar.MINUTE, minute);
		long lead = at.getTimeInMillis() - before.getTimeInMillis();
		assertTrue(lead >= 59 * 60 * 1000L && lead <= 66 * 60 * 1000L);
	}
}
