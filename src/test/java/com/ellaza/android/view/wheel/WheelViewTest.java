package com.ellaza.android.view.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.view.wheel.adapter.WheelAdapter;
import com.ellaza.android.view.wheel.listener.OnWheelChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	@Test
	public void draggingUpByOneRowSelectsTheNextItemAndStopsAtTheEnd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity);
		wheel.setViewAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return 3;
			}

			@Override
			public View getItemView(int index, View cachedView, ViewGroup parent) {
				TextView text = cachedView != null ? (TextView) cachedView : new TextView(parent.getContext());
				text.setText("item" + index);
				return text;
			}
		});
		final int[] changes = new int[1];
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes[0]++;
			}
		});
		float row = WheelView.ITEM_HEIGHT_DP * activity.getResources().getDisplayMetrics().density;

		drag(wheel, 300, 300 - row - 1);
		assertEquals(1, wheel.getCurrentItem());
		// Five rows up would pass the last of three items: the wheel stops there.
		drag(wheel, 300, 300 - 5 * row - 1);
		assertEquals(2, wheel.getCurrentItem());
		assertEquals(2, changes[0]);
		assertEquals(WheelView.VISIBLE_ITEMS, wheel.getChildCount());
	}

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
	}
}
