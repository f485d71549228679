/*
 * A ScrollView that forwards every scroll-position change to a single optional listener.
 * ScrollViewScrollHelper uses this callback to recompute edge state whenever the view moves.
 */
package com.ellaza.android.viewer.search.scrollhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ChangeListenerScrollView extends ScrollView {

	public ChangeListenerScrollView(Context context) {
		super(context);

	}
	
	public ChangeListenerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public ChangeListenerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public interface OnScrollChangeListener {
		void onScrolled(int scrollX, int scrollY, int oldscrollX, int oldscrollY);
	}

	private OnScrollChangeListener scrollListener = null;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass is notified first, and the listener is called afterwards with the new and
		// old offsets. A null listener simply skips the call.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}

	/**
	 * Only one listener is kept: a new call replaces the previous one, and null removes it.
	 */
	public void setOnScrollChangeListener(OnScrollChangeListener l) {
		this.scrollListener = l;
	}
}
