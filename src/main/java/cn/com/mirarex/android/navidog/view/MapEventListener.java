/*
 * Declares the callbacks through which a map view receives touch gestures. Single-pointer taps,
 * presses, scrolls and flings arrive as MotionEvents. Multi-touch scale, rotate and tap callbacks
 * receive a MyGestureDetector instead.
 */
package cn.com.mirarex.android.navidog.view;

import android.view.MotionEvent;

public interface MapEventListener {
	
	public boolean onDown(MotionEvent e);
	public boolean onSingleTapConfirmed(final MotionEvent e);
	public void onShowPress(final MotionEvent e);
	public boolean onDoubleTap(final MotionEvent e);
	public boolean onDoubleTapEvent(final MotionEvent e);
	public boolean onSingleTapUp(final MotionEvent e);
	/**
	 * Gets both the event that started the scroll and the event that ended it.
	 */
	public boolean onScrollEnd(MotionEvent e1, MotionEvent e2);
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY);
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY);
	
	public void onLongPress(final MotionEvent e);
	
	//multitouch
	public boolean onScale(MyGestureDetector detector);
	public boolean onScaleBegin(MyGestureDetector detector);
	/**
	 * isCancelled tells whether the gesture ended by cancellation rather than completing.
	 */
	public void onScaleEnd(MyGestureDetector detector, boolean isCancelled);
	public boolean onRotate(MyGestureDetector detector);
	public boolean onRotateBegin(MyGestureDetector detector);
	public void onRotateEnd(MyGestureDetector detector, boolean isCancelled);
	public boolean onMultiTapUp(MyGestureDetector detector);
	public boolean onMultiPress(MotionEvent event);
}
