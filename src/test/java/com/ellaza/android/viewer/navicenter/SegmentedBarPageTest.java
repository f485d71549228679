package com.ellaza.android.viewer.navicenter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.PageHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Navigation settings: the segmented bar (as the driver assistance sensitivity uses it), opened as
 * a page's viewer. A tap on a segment selects it and reports its index; a tap on the title does not.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentedBarPageTest {

	@PageSetting(SegmentedBarViewer.class)
	public static class SegmentedBarPage extends PageHost.HostedPage {
		public SegmentedBarPage(PageHost host) {
			super(host);
		}
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapOnASegmentSelectsItsIndex() {
		PageHost host = PageHost.start();
		SegmentedBarPage page = new SegmentedBarPage(host);
		PageHost.open(page);
		SegmentedBarViewer bar = (SegmentedBarViewer) page.getViewer();
		final List<Integer> selected = new ArrayList<Integer>();
		bar.setItemSelectListener(new SegmentedBarViewer.OnItemSelectListener() {
			@Override
			public void onItemSelected(int index) {
				selected.add(index);
			}
		});
		bar.setText("灵敏度");
		bar.setTexts(new String[] { "低", "中", "高" });
		View content = bar.getContentView();
		content.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, 1000, 120);
		// The bar's drawable gets its bounds, and so its segments, when the view draws.
		content.draw(new Canvas(Bitmap.createBitmap(1000, 120, Bitmap.Config.ARGB_8888)));

		tap(content, 900, 60);
		tap(content, 5, 60);
		assertEquals(1, selected.size());
		assertEquals(2, (int) selected.get(0));
	}
}
