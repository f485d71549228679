package com.ellaza.android.view.slidingup;

import android.view.View;

/**
 * The implementations shown return 0 for a null view or a view type they do not handle.
 */
public interface ScrollOffsetProvider {

	/**
	 * calculates the draggable offset of a scrollable view.
	 * @param view scroll view
	 * @param checkTop are you check the top of the scroll view
	 * @return draggable range
	 */
    int getScrollOffset(View view, boolean checkTop);
}
