package cn.com.mirarex.android.navidog.view;

import android.view.MotionEvent;

/**
 * Two-finger gestures of the map: pinch (scale), twist (rotate) and a two-finger tap, reported to
 * a MapEventListener. Single-finger gestures are left to GestureDetector.
 */
public class MyGestureDetector {
	/** Fingers moving less than this many pixels make a tap. */
	private static final float TAP_SLOP = 20f;

	private final MapEventListener mListener;
	private float mStartSpan, mStartAngle, mStartX, mStartY;
	private float mScaleFactor = 1f, mRotation;
	private boolean mScaling, mRotating, mMoved;

	public MyGestureDetector(MapEventListener listener) {
		mListener = listener;
	}

	/** Span between the fingers now, against the span when the second finger came down. */
	public float getScaleFactor() {
		return mScaleFactor;
	}

	/** Degrees turned since the second finger came down. */
	public float getRotation() {
		return mRotation;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mStartSpan = span(event);
				mStartAngle = angle(event);
				mStartX = (event.getX(0) + event.getX(1)) / 2;
				mStartY = (event.getY(0) + event.getY(1)) / 2;
				mScaleFactor = 1f;
				mRotation = 0f;
				mMoved = false;
				mScaling = mListener.onScaleBegin(this);
				mRotating = mListener.onRotateBegin(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float x = (event.getX(0) + event.getX(1)) / 2;
				float y = (event.getY(0) + event.getY(1)) / 2;
				mScaleFactor = mStartSpan > 0 ? span(event) / mStartSpan : 1f;
				mRotation = angle(event) - mStartAngle;
				if (Math.abs(x - mStartX) > TAP_SLOP || Math.abs(y - mStartY) > TAP_SLOP
						|| Math.abs(span(event) - mStartSpan) > TAP_SLOP) {
					mMoved = true;
				}
				if (mScaling) {
					mListener.onScale(this);
				}
				if (mRotating) {
					mListener.onRotate(this);
				}
			}
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			if (event.getPointerCount() == 2) {
				end(false);
				if (!mMoved) {
					mListener.onMultiTapUp(this);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			end(true);
			return true;
		default:
			return false;
		}
	}

	private void end(boolean cancelled) {
		if (mScaling) {
			mListener.onScaleEnd(this, cancelled);
		}
		if (mRotating) {
			mListener.onRotateEnd(this, cancelled);
		}
		mScaling = false;
		mRotating = false;
	}

	private static float span(MotionEvent e) {
		return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
	}

	private static float angle(MotionEvent e) {
		return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
	}
}
