/*
 * Measures how many pixels a ScrollView, ListView or RecyclerView can still scroll toward its top
 * (checkTop) or its bottom. A null view, a view of another type, or a list with no children or no
 * adapter yields 0. List offsets are estimated by treating every item as being as tall as one
 * visible child.
 */
package com.ellaza.android.view.slidingup;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollViewOffsetProvider implements ScrollOffsetProvider{


	@Override
	public int getScrollOffset(View panel, boolean checkTop) {
		if(panel == null) return 0;
		
		if (panel instanceof ScrollView) {
			if (checkTop) {
				return panel.getScrollY();
			} else {
				ScrollView sv = ((ScrollView) panel);
				View child = sv.getChildAt(0);
				// Bottom edge of the visible area in content coordinates; e.g. height 800 and
				// scrollY 200 against a child bottom of 1500 leave 1500 - 1000 = 500 px below.
				int scrollViewHeight = sv.getHeight() + sv.getScrollY();
				return child.getBottom() - scrollViewHeight;
			}
		}
		
		if(panel instanceof ListView){
			ListView lv = ((ListView) panel);
			if(lv.getChildCount()>0){
				if(lv.getAdapter() == null) {
					return 0;
				}
				int offset;
				if(checkTop){
					View v = lv.getChildAt(0);
					// Example: first visible position 3, row height 100 and row top -40 give 3*100
					// + 40 = 340 px already scrolled past.
					offset = lv.getFirstVisiblePosition() * v.getHeight() - v.getTop();
				}else{
					View v = lv.getChildAt(lv.getChildCount() - 1);
					// Unseen rows after the last visible one, times the row height, plus the part
					// of that last row hanging below the list's bottom edge.
					offset = (lv.getAdapter().getCount() - lv.getLastVisiblePosition() - 1) * v.getHeight() + v.getBottom() - lv.getHeight();
				}
				return offset;
			}
		}
		
		if(panel instanceof RecyclerView){
			int offset = 0;
			RecyclerView rv = ((RecyclerView) panel);
			if(rv.getChildCount() > 0) {
				RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
				if (rv.getAdapter() == null) {
					return 0;
				}
				if (checkTop) {
					View v = rv.getChildAt(0);
					// Same estimate as the ListView case, using decorated sizes so item decoration
					// insets are counted.
					offset = rv.getChildLayoutPosition(v) * layoutManager.getDecoratedMeasuredHeight(v) - layoutManager.getDecoratedTop(v);
				} else {
					View v = rv.getChildAt(rv.getChildCount() - 1);
					offset = (rv.getAdapter().getItemCount() - rv.getChildLayoutPosition(v) - 1) * layoutManager.getDecoratedMeasuredHeight(v) + layoutManager.getDecoratedBottom(v) - rv.getHeight();
				}
			}
			return offset;
		}
		return 0;
		
	}

}
