/*
 * Abstract base for paging a scrollable view and reporting which scroll edges it touches.
 * Subclasses supply isAtTop, isAtBottom and scrollBy. updatePosition combines the two edge tests
 * into exactly one PageListener callback. Updates are triggered by a delayed first check, by touch
 * moves, by paging, by setting a listener, and by the scroll hooks that subclasses add.
 */
package com.ellaza.android.viewer.search.scrollhelper;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 滚动控制类
 */
public abstract class ScrollHelper<T extends View> {
	private T view;

	/**
	 * @param rootView
	 *            可以滚动的view
	 */
	public ScrollHelper(T rootView) {
		this.view = rootView;
		// The first check is delayed by 200ms, so that it runs after the view has been laid out
		// and child positions are meaningful.
		getView().postDelayed(new Runnable() {
			@Override
			public void run() {
				updatePosition();
			}
		}, 200);
		// This replaces any touch listener already on the view. Move events refresh the edge
		// state, and the event is then passed to touchInterceptor, which returns false, so the
		// touch is never consumed here. The field is already set at this point, because instance
		// initializers run before the constructor body.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_MOVE) {
					updatePosition();
				}
				return touchInterceptor.onTouch(v, event);
			}
		});
	}

	private void logDebug(Object msg) {
		Log.d("PageView", msg + "");
	}

	private View.OnTouchListener touchInterceptor = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	protected static final int DIRECTION_BACKWARD = -1;
	protected static final int DIRECTION_FORWARD = 1;
	
	@Retention(RetentionPolicy.SOURCE)
	protected @interface ScrollEdgeMarker {}

	protected T getView() {
		return view;
	}

	public static interface PageListener {
		void onAtTop();

		void onAtBottom();
		
		void onNeitherEdge();
		
		/**
		 * <br>当list数目较少时，有可能出现这种情况
		 */
		void onBothEdges();
	}

	protected abstract boolean isAtBottom();

	protected abstract boolean isAtTop();

	/**
	 * Reports exactly one state per call: both edges (the content fits entirely), neither edge,
	 * top only, or bottom only. With no listener set, the edges are still computed and logged.
	 */
	protected void updatePosition() {
		if (getView() == null) {
			return;
		}
		boolean top = isAtTop();
		boolean bottom = isAtBottom();
		if (Log.isLoggable(LogTag.PAGE, Log.DEBUG)) {
			Log.i(LogTag.PAGE, "-------------");
			Log.i(LogTag.PAGE, "\t\tisTop>>>" + top);
			Log.i(LogTag.PAGE, "\t\tisBottom>>>" + bottom);
		}
		if (top && bottom) {
			if (pageListener!=null) {
				pageListener.onBothEdges();
			}
			return;
		}
		if (!top && !bottom) {
			if (pageListener!=null) {
				pageListener.onNeitherEdge();
			}
			return;
		}
		if (top) {
			if (pageListener != null) {
				pageListener.onAtTop();
			}
		} else {
			if (pageListener != null) {
				pageListener.onAtBottom();
			}
		}
	}

	protected abstract void scrollBy(int element);

	/**
	 * 下一屏
	 */
	public void pageNext() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 下一页");
		}
		// Scrolls by the height of the view's on-screen visible rectangle, reusing visibleRect,
		// and then refreshes the edges immediately.
		view.getGlobalVisibleRect(visibleRect);
		scrollBy(visibleRect.height());
		updatePosition();
	}

	/**
	 * 上一屏
	 */
	public void pagePrevious() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 上一页");
		}
		view.getGlobalVisibleRect(visibleRect);
		scrollBy(-visibleRect.height());
		updatePosition();
	}

	private Rect visibleRect = new Rect();

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
		// Updates at once, so a newly attached listener learns the current edge state without
		// waiting for a scroll.
		updatePosition();
	}

	private PageListener pageListener = null;
}
