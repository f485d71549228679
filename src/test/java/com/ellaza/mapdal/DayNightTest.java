package com.ellaza.mapdal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Day and night at a place east of Greenwich, where the day spans midnight GMT. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DayNightTest {

	/** Tian'anmen, in 1e-5 degrees; local time is GMT + 8. */
	private static final Point BEIJING = new Point(11639750, 3990850);

	private static DateTime gmt(int hours) {
		return new DateTime((short) hours, (short) 0, (short) 0, (short) 2026, (short) 6, (short) 21);
	}

	@Test
	public void beijingNoonIsDayAndMidnightIsNight() {
		assertFalse(NaviCoreUtil.isNight(gmt(4), BEIJING));
		assertFalse(NaviCoreUtil.isNight(gmt(22), BEIJING));
		assertTrue(NaviCoreUtil.isNight(gmt(16), BEIJING));
	}
}
