package cn.com.mirarex.android.navidog.meet.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the current item in the middle, its neighbours above and below. Dragging
 * up or down by one row moves to the next or previous item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private float mLastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Moves to an item, telling the listeners; out of range items are ignored. */
	public void setCurrentItem(int index) {
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private float rowHeight() {
		return Math.max(1, getHeight() / (float) VISIBLE_ITEMS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int row = (int) (getResources().getDisplayMetrics().density * 36);
		setMeasuredDimension(getDefaultSize(row * 3, widthMeasureSpec),
				resolveSize(row * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAdapter == null) {
			return;
		}
		float row = rowHeight();
		mPaint.setTextSize(row * 0.5f);
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			String item = mAdapter.getItem(mCurrentItem + i);
			if (item != null) {
				mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(item, getWidth() / 2f, row * (VISIBLE_ITEMS / 2 + i + 0.7f), mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			int rows = (int) ((mLastY - event.getY()) / rowHeight());
			if (rows != 0) {
				int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
				setCurrentItem(Math.max(0, Math.min(count - 1, mCurrentItem + rows)));
				mLastY -= rows * rowHeight();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
