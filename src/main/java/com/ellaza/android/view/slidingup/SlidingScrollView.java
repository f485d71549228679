/*
 * ScrollView subclass that passes every touch, scroll, layout and state call on to ScrollView,
 * adding debug logs under the SLIDING_UP_PANEL tag. dispatchTouchEvent adds each move's vertical
 * step to dragOffset, and draw paints a blue band of that height while debug logging is on;
 * ACTION_UP resets it. SlidingPanelScrollProvider recognises this class and reports it as
 * draggable.
 */
package com.ellaza.android.view.slidingup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * ScrollView used as the sliding panel's drag view. It logs its touch and scroll events and,
 * while debug logging is enabled, draws the current drag offset.
 */
public class SlidingScrollView extends ScrollView {
	
	/**
	 * Net vertical finger movement in pixels, positive when moving down; only ACTION_UP resets it,
	 * so ACTION_DOWN and ACTION_CANCEL do not clear it.
	 */
	float dragOffset = 0;
	float downY = 0;
	/**
	 * Y of the previous event, so that each ACTION_MOVE adds only the step since that event.
	 */
	float lastY = 0;
	Paint dragPaint;
	RectF dragRect;
	{
		initPaint();
	}
	
	private String actionName(int action) {
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				return "ACTION_DOWN";

			case MotionEvent.ACTION_MOVE:
				return "ACTION_MOVE";

			case MotionEvent.ACTION_UP:
				return "ACTION_UP";
			case MotionEvent.ACTION_CANCEL:
				return "ACTION_CANCEL";
			default:
				// Unlisted actions show their raw integer appended.
				return "ACTION_OTHER" + action;
		}
	}
	
	private void initPaint(){
		dragRect = new RectF();
		dragPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dragPaint.setColor(Color.BLUE);
	}

	public SlidingScrollView(Context context) {
		super(context);
	}

	public SlidingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	/**
	 * whether this view can be dragged
	 * @return always true
	 */
	public boolean isDraggable() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// getAction includes pointer index bits, so multi-touch pointer events match no case
		// below.
		int action = ev.getAction();
		if(Log.isLoggable(LogTag.SLIDING_UP_PANEL,Log.DEBUG)){
			Log.i(LogTag.SLIDING_UP_PANEL,"\r\n\t-----------------> dispatchTouchEvent current action is :%s",actionName(action));
		}
		float y = ev.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				lastY = y;

				break;
			case MotionEvent.ACTION_MOVE:
				// Example: lastY 300 and y 340 add 40; a following y of 330 subtracts 10, leaving
				// 30.
				dragOffset += (y - lastY);
				lastY = y;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				dragOffset = 0;
				invalidate();
				break;
		}
		// Always delegates, so the tracking neither consumes nor alters the event.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if(Log.isLoggable(LogTag.SLIDING_UP_PANEL,Log.DEBUG)){
			Log.i(LogTag.SLIDING_UP_PANEL,"\r\n\t-----------------> onTouchEvent current action is :%s",actionName(action));
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.DEBUG)) {
			if (dragOffset != 0) {
				float left = getLeft();
				float right = getRight();
				// The band starts at this view's top position in its parent and is dragOffset
				// tall.
				float top = getTop();
				float bottom = top + dragOffset;
				dragRect.set(left, top, right, bottom);
				canvas.drawRect(dragRect, dragPaint);
			}
		}
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		if(Log.isLoggable(LogTag.SLIDING_UP_PANEL,Log.DEBUG)){
			Log.i(LogTag.SLIDING_UP_PANEL,"some one get scrolly is:%s",event.getScrollY());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// isLaidOut exists only from API 19, hence the version guard; it is false before the first
		// layout.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (!isLaidOut()) {
				if (Log.isLoggable(LogTag.SLIDING_UP_PANEL, Log.INFO)) {
					Log.w(LogTag.SLIDING_UP_PANEL,"some one YES, now we should calc scroll Y, holy shit");
				}
			}
		}
		if(Log.isLoggable(LogTag.SLIDING_UP_PANEL,Log.DEBUG)){
			Log.i(LogTag.SLIDING_UP_PANEL,"some one current scroll y is:%s",getScrollY());
		}

		// With no child the content height is 0, which gives a range of 0.
		int childHeight = (getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0);
		// Range = child height minus inner height, floored at 0; e.g. child 1500, height 800 and
		// padding 20+20 give 1500 - 760 = 740.
		int scrollRange = Math.max(0, childHeight - (b - t - getPaddingBottom() - getPaddingTop()));

		if(Log.isLoggable(LogTag.SLIDING_UP_PANEL,Log.DEBUG)){
			Log.i(LogTag.SLIDING_UP_PANEL,"some one scroll range:%s",scrollRange);
		}
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

		if(Log.isLoggable(LogTag.SLIDING_UP_PANEL,Log.DEBUG)){
			Log.i(LogTag.SLIDING_UP_PANEL,"some one scroll y :%s",scrollY);
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Returns ScrollView's saved state unchanged; only logging is added.
		Parcelable p = super.onSaveInstanceState();
		if(Log.isLoggable(LogTag.SLIDING_UP_PANEL,Log.DEBUG)){
			Log.i(LogTag.SLIDING_UP_PANEL,"some one save state:%s",p);
		}
		return p;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		if(Log.isLoggable(LogTag.SLIDING_UP_PANEL,Log.DEBUG)){
			Log.i(LogTag.SLIDING_UP_PANEL,"some one state :%s",state);
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		if(Log.isLoggable(LogTag.SLIDING_UP_PANEL,Log.DEBUG)){
			Log.is(LogTag.SLIDING_UP_PANEL,"\r\n\tsome one child want to be focused:%s\r\n\tsome one child:%s",focused,child);
		}
	}

	@Override
	public void scrollBy(int x, int y) {
		// View.scrollBy goes through scrollTo, so one scrollBy call logs the overridden scrollTo
		// first and then this line.
		super.scrollBy(x, y);
		if(Log.isLoggable(LogTag.SLIDING_UP_PANEL,Log.DEBUG)){
			Log.is(LogTag.SLIDING_UP_PANEL,"some one called scroll By >>> y:%s",y);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// ScrollView clamps y to its scroll range, but the log shows the requested y, not the
		// resulting one.
		super.scrollTo(x, y);
		if(Log.isLoggable(LogTag.SLIDING_UP_PANEL,Log.DEBUG)){
			Log.is(LogTag.SLIDING_UP_PANEL,"some one called scroll to >>> y:%s",y);
		}
	}

	@Override
	public void setScrollY(int value) {
		// View.setScrollY also goes through scrollTo, so both log entries appear.
		super.setScrollY(value);
		if(Log.isLoggable(LogTag.SLIDING_UP_PANEL,Log.DEBUG)){
			Log.is(LogTag.SLIDING_UP_PANEL,"some one set scroll y >>> y:%s",value);
		}
	}
}
