/*
 * Edge detection and paging for an AbsListView. Every scroll callback triggers updatePosition in
 * the base class, which then asks hasMoreInDirection whether more content lies forward or
 * backward.
 */
package com.ellaza.android.viewer.search.scrollhelper;

import android.widget.AbsListView;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class ListViewScrollHelper extends ScrollHelper<AbsListView> {

	public ListViewScrollHelper(AbsListView view) {
		super(view);
		// This replaces any OnScrollListener already set on the list. Both the state change and
		// the continuous scroll callbacks recompute the edges.
		view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				updatePosition();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				updatePosition();
			}
		});
	}

	/**
	 * A list with no children reports nothing in either direction, so isAtTop and isAtBottom are
	 * both true and the listener gets onBothEdges. Going forward, content remains if the adapter
	 * has rows after the visible ones, or if the last child extends below the bottom padding. For
	 * example, first 10, 5 children and count 15 leave no further rows, so only the bottom check
	 * decides. Going backward, content remains if the first visible position is above 0 or the top
	 * child starts above the top padding.
	 */
	private boolean hasMoreInDirection(@ScrollEdgeMarker int direction, AbsListView list) {
		int childCount = list.getChildCount();
		if (childCount == 0) {
			return false;
		}
		int first = list.getFirstVisiblePosition();
		int oldCou = list.getCount();

		int paddingBottom = list.getListPaddingBottom();
		int paddingTop = list.getListPaddingTop();
		if (direction > 0) {
			int last = list.getChildAt(childCount - 1).getBottom();
			int lastPosition = first + childCount;
			if (Log.isLoggable(LogTag.PAGE, Log.DEBUG)) {
				Log.i(LogTag.PAGE, String.format("last pos: %s, child count:%s, last Bottom: %s, listview height:%s, paddingBottom: %s",
						lastPosition,
						list.getChildCount(),
						last,
						list.getHeight(),
						paddingBottom
						));
			}

			return (lastPosition < oldCou || last > list.getHeight() - paddingBottom);
		} else {
			int first_ = list.getChildAt(0).getTop();
			return first > 0 || first_ < paddingTop;
		}
	}

	@Override
	protected boolean isAtBottom() {
		return !this.hasMoreInDirection(DIRECTION_FORWARD, getView());
	}

	@Override
	protected boolean isAtTop() {
		return !this.hasMoreInDirection(DIRECTION_BACKWARD, getView());
	}

	@Override
	protected void scrollBy(int dy) {
		// The duration is 0, so the list moves by dy pixels without animation.
		getView().smoothScrollBy(dy, 0);
		getView().invalidateViews();
	}

	@Override
	protected AbsListView getView() {
		return super.getView();
	}
}
