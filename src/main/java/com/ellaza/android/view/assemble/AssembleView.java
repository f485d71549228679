package com.ellaza.android.view.assemble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows AssembleItems stacked from top to bottom, each below the previous one's bounds and
 * margins. A press on a clickable item selects it; releasing on it clicks it.
 */
public class AssembleView extends View implements BoundsListener {
	private final List<AssembleItem> items = new ArrayList<AssembleItem>();
	private AssembleItem pressed;

	public AssembleView(Context context) {
		super(context);
	}

	public AssembleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows only the given item.
	 */
	public void setData(AssembleItem item) {
		items.clear();
		addRefreshable(item);
	}

	/**
	 * Replaces the shown items.
	 */
	public void setRefreshables(List<? extends AssembleItem> refreshables) {
		items.clear();
		for (AssembleItem item : refreshables) {
			addRefreshable(item);
		}
	}

	public void addRefreshable(AssembleItem item) {
		item.onPrepare();
		item.setListener(this);
		items.add(item);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int y = getPaddingTop();
		for (AssembleItem item : items) {
			item.onLayoutChanged();
			y += item.getMarginTop();
			item.offset(getPaddingLeft(), y);
			y += item.getBounds().height() + item.getMarginBottom();
		}
		y += getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(y, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (AssembleItem item : items) {
			item.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressed = itemAt(x, y);
			if (pressed == null) {
				return false;
			}
			pressed.setSelected(true);
			return true;
		case MotionEvent.ACTION_UP:
			if (pressed != null) {
				pressed.setSelected(false);
				if (pressed.getBounds().contains(x, y)) {
					pressed.onTap(x, y);
				}
				pressed = null;
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (pressed != null) {
				pressed.setSelected(false);
				pressed = null;
			}
			return true;
		default:
			return pressed != null;
		}
	}

	private AssembleItem itemAt(int x, int y) {
		for (AssembleItem item : items) {
			if (item.isClickable() && item.getBounds().contains(x, y)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void onBoundsChanged(Rect bounds) {
		invalidate(bounds);
	}
}
