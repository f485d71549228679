package cn.com.mirarex.android.navidog.meet.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WheelMainTest {

	/** The meeting time starts at now and follows the wheels, as "date time" for setTime. */
	@Test
	public void meetingTimeFollowsTheWheels() throws Exception {
		FrameLayout picker = new FrameLayout(RuntimeEnvironment.getApplication());
		WheelMain wheelMain = new WheelMain(picker);
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		Calendar now = Calendar.getInstance();
		String before = minute.format(now.getTime());
		wheelMain.initDateTimePicker();
		String after = minute.format(new Date());
		String picked = wheelMain.sDate + " " + wheelMain.sTime;
		assertTrue(picked, picked.equals(before) || picked.equals(after));
		now.setTime(minute.parse(picked));

		ViewGroup row = (ViewGroup) picker.getChildAt(0);
		((WheelView) row.getChildAt(0)).setCurrentItem(1);
		((WheelView) row.getChildAt(1)).setCurrentItem(9);
		((WheelView) row.getChildAt(2)).setCurrentItem(5);
		now.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime()), wheelMain.sDate);
		assertEquals("09:05", wheelMain.sTime);
	}
}
