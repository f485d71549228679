/*
 * Edge detection and paging for a ChangeListenerScrollView. Each scroll-change callback reruns
 * updatePosition. The top edge is scrollY == 0, and the bottom edge compares the last child's
 * bottom with the visible window. Paging uses the ScrollView's own pageScroll, and the
 * scroll-change callback then reports the new position.
 */
package com.ellaza.android.viewer.search.scrollhelper;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class ScrollViewScrollHelper extends ScrollHelper<ChangeListenerScrollView> {

	public ScrollViewScrollHelper(ChangeListenerScrollView view) {
		super(view);
		view.setOnScrollChangeListener(new ChangeListenerScrollView.OnScrollChangeListener() {
			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				updatePosition();
			}
		});
	}

	@Override
	protected boolean isAtBottom() {
		ScrollView s = getView();
		// Requires at least one child whose layout params are FrameLayout.LayoutParams, as
		// ScrollView gives its children. diff is how far the child's content, less the bottom
		// padding and margin, extends below the visible area. For example, bottom 1000, height
		// 400, scrollY 560, padding 20 and margin 20 give diff 0, which counts as the bottom.
		View child = s.getChildAt(s.getChildCount() - 1);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
		int diff = child.getBottom() - (s.getHeight() + s.getScrollY()) - s.getPaddingBottom()
				- params.bottomMargin;
		if (Log.isLoggable(LogTag.PAGE, Log.DEBUG)) {
			Log.i(LogTag.PAGE, "isBottom-------------");
			Log.i(LogTag.PAGE, "diff>>>" + diff);
			Log.i(LogTag.PAGE, "params.bottomMargin>>>>" + params.bottomMargin);
			Log.i(LogTag.PAGE, "Height>>>>" + s.getHeight());
			Log.i(LogTag.PAGE, "Bottom>>>>" + s.getBottom());
			Log.i(LogTag.PAGE, "getScrollY>>>>" + s.getScrollY());
			Log.i(LogTag.PAGE, "padding top >>>" + s.getPaddingTop());
			Log.i(LogTag.PAGE, "padding bottom >>>" + s.getPaddingBottom());
		}
		if (diff > 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected boolean isAtTop() {
		ScrollView s = getView();
		if (Log.isLoggable(LogTag.PAGE, Log.DEBUG)) {
			// The cast and lookup of the last child happen only when page debug logging is
			// enabled. The test below depends on scrollY alone.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) s.getChildAt(
					s.getChildCount() - 1).getLayoutParams();
			Log.i(LogTag.PAGE, "params.bottomMargin>>>>" + params.bottomMargin);
			Log.i(LogTag.PAGE, "params.topMargin>>>>" + params.topMargin);
			Log.i(LogTag.PAGE, "isTop-------------");
			Log.i(LogTag.PAGE, "Height>>>>" + s.getHeight());
			Log.i(LogTag.PAGE, "Top>>>>" + s.getTop());
			Log.i(LogTag.PAGE, "getScrollY>>>>" + s.getScrollY());
			Log.i(LogTag.PAGE, "padding top >>>" + s.getPaddingTop());
			Log.i(LogTag.PAGE, "padding bottom >>>" + s.getPaddingBottom());
		}
		if (s.getScrollY() != 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void pageNext() {
		// Overrides the base paging. Instead of calling updatePosition directly, it relies on
		// onScrollChanged firing the listener set in the constructor.
		getView().pageScroll(View.FOCUS_DOWN);
	}

	@Override
	public void pagePrevious() {
		getView().pageScroll(View.FOCUS_UP);
	}

	@Override
	protected void scrollBy(int element) {
		// Scrolls vertically only. The horizontal offset is always 0.
		getView().scrollBy(0, element);
	}

	@Override
	protected ChangeListenerScrollView getView() {
		return super.getView();
	}
}
