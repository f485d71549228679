package com.ellaza.android.view.slidingup;

import android.view.View;

/**
 * {@link ScrollOffsetProvider} for panels whose drag view is a {@link SlidingScrollView}.
 */
public class SlidingPanelScrollProvider implements ScrollOffsetProvider{

	@Override
	public int getScrollOffset(View panel, boolean checkTop) {
		// a draggable SlidingScrollView reports a non-zero offset, any other view reports 0
		if (panel instanceof SlidingScrollView && ((SlidingScrollView) panel).isDraggable()) {
			// A fixed 1, not a measured distance.
			return 1;
		}
		return 0;
	}

}
