package com.ellaza.android.viewer.TMCrss;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.PageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Traffic subscription: the period header of a subscription, opened as a page's viewer. Its
 * drawn title bar hands a tap on the edit label to the click listener; a tap below the bar does not.
 */
@RunWith(RobolectricTestRunner.class)
public class TMCRssEditPeriodPageTest {

	@PageSetting(TMCRssEditPeroidSViewer.class)
	public static class EditPeriodPage extends PageHost.HostedPage {
		public EditPeriodPage(PageHost host) {
			super(host);
		}
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapOnTheEditLabelReachesTheClickListener() {
		PageHost host = PageHost.start();
		EditPeriodPage page = new EditPeriodPage(host);
		PageHost.open(page);
		TMCRssEditPeroidSViewer header = (TMCRssEditPeroidSViewer) page.getViewer();
		final int[] clicks = new int[1];
		header.setClickListener(new TMCRssEditPeroidSViewer.ClickListener() {
			@Override
			public void onClick() {
				clicks[0]++;
			}
		});
		int width = GlobalUtil.getResources().getDisplayMetrics().widthPixels;
		View content = header.getContentView();
		content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, width, 600);
		// The tap area is set where the header draws its edit label.
		content.draw(new Canvas(Bitmap.createBitmap(width, 600, Bitmap.Config.ARGB_8888)));

		tap(content, width - 2, 5);
		tap(content, width - 2, 590);
		assertEquals(1, clicks[0]);
	}
}
