/*
 * Callback interface receiving a scroll position, drag start, scroll range and ratio.
 */
package com.ellaza.android.view.slidingup;

public interface PanelScrollListener {
	void onScrolled(int currentY,int dragStart,int scrollRange,float ratio);
}
