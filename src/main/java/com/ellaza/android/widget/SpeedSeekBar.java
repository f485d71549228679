package com.ellaza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * Seek bar for a speed between MIN_SPEED and MAX_SPEED km/h in steps of SPEED_STEP. While the
 * thumb is dragged the listener gets the thumb's x offset and the speed for a preview; when it is
 * let go, the chosen speed.
 */
public class SpeedSeekBar extends SeekBar {
	static final int MIN_SPEED = 40;
	static final int MAX_SPEED = 120;
	static final int SPEED_STEP = 10;

	public interface OnProgressChangeListener {
		/** the speed chosen when the thumb is let go */
		void onProgress(int speed);

		void onPreviewVisibilityChanged(boolean visibility);

		/** offset is the thumb centre's x within this view */
		void onPreviewChanged(int offset, int speed);
	}

	public interface ProgressListener {
		void onThumbMoved(int offset, int curProgress);

		void onBubbleVisibilityChanged(boolean show);

		void onProgress(int curProgress);
	}

	private OnProgressChangeListener listener;

	public SpeedSeekBar(Context context) {
		this(context, null);
	}

	public SpeedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax((MAX_SPEED - MIN_SPEED) / SPEED_STEP);
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (listener != null && fromUser) {
					listener.onPreviewChanged(getThumbOffset(progress), getSpeed());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (listener != null) {
					listener.onPreviewVisibilityChanged(true);
					listener.onPreviewChanged(getThumbOffset(getProgress()), getSpeed());
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (listener != null) {
					listener.onPreviewVisibilityChanged(false);
					listener.onProgress(getSpeed());
				}
			}
		});
	}

	private int getThumbOffset(int progress) {
		int track = getWidth() - getPaddingLeft() - getPaddingRight();
		return getPaddingLeft() + track * progress / getMax();
	}

	private int getSpeed() {
		return MIN_SPEED + getProgress() * SPEED_STEP;
	}

	/**
	 * Moves the thumb to the speed, clamped to the bar's range.
	 */
	public void setCurProgress(int speed) {
		int clamped = Math.max(MIN_SPEED, Math.min(MAX_SPEED, speed));
		setProgress((clamped - MIN_SPEED + SPEED_STEP / 2) / SPEED_STEP);
	}

	public void setWidth(int width) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			params.width = width;
		}
		setLayoutParams(params);
	}

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		this.listener = listener;
	}

	public void setOnProgressChangeListener(final ProgressListener listener) {
		setOnProgressChangeListener(new OnProgressChangeListener() {
			@Override
			public void onProgress(int speed) {
				listener.onProgress(speed);
			}

			@Override
			public void onPreviewVisibilityChanged(boolean visibility) {
				listener.onBubbleVisibilityChanged(visibility);
			}

			@Override
			public void onPreviewChanged(int offset, int speed) {
				listener.onThumbMoved(offset, speed);
			}
		});
	}
}
