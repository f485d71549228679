/*
 * Draws a horizontally centered row of page dots, using one drawable for the current page and
 * another for the rest. getPageX computes dot positions lazily and caches them in pageX.
 * onSizeChanged and setPageCount drop that cache by allocating a new array. The current page
 * changes through nextPage, previousPage or setCurrentPage, each followed by a redraw.
 */
package com.ellaza.android.view.violation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

/**
 * 分页指示器
 */
public class PageIndexView extends View {
	private Drawable currentDrawable;
	private Drawable otherDrawable;
	private int currentResId;
	private int otherResId;

	/**
	 * Cached left x of each dot; an entry of 0 means not yet computed.
	 */
	private int[] pageX;
	private int spacing;

	private int pageCount;
	private int currentPage;
	private int viewWidth;
	private int viewHeight;

	/**
	 * Index 0 centers the whole row: pageCount dots of the current drawable's width plus
	 * pageCount-1 gaps. For a 100 px view with 5 dots of 8 px and spacing 4, the row is 56 wide,
	 * so dot 0 is at 22 and dot 1 at 34. Higher indexes recurse down and add one dot width and one
	 * gap.
	 */
	private int getPageX(int index) {
		if (index < 1) {
			int wholeSpacing = spacing * (pageCount - 1);
			int wholeWidth = currentDrawable.getIntrinsicWidth() * pageCount
					+ wholeSpacing;
			pageX[0] = (viewWidth - wholeWidth) / 2;
			return pageX[0];
		} else {
			if (pageX[index] == 0) {
				pageX[index] = getPageX(index - 1)
						+ currentDrawable.getIntrinsicWidth() + spacing;
			}
			return pageX[index];
		}
	}

	/**
	 * Centers vertically; the two drawables may differ in height.
	 */
	private int getPageY(boolean isCurrent) {
		Drawable drawable = isCurrent ? currentDrawable : otherDrawable;
		int y = (viewHeight - drawable.getIntrinsicHeight()) / 2;
		return y;
	}

	private void initAttrs(AttributeSet karrs) {
		if (karrs == null) {
			initDefaults();
		} else {
			initDefaults();
		}
	}

	private void initDefaults() {
		// Spacing is in raw pixels.
		spacing = 4;
		currentPage = 0;
		setPageCount(5);
		setIndicatorDrawables(R.drawable.viewpager_index_current,
				R.drawable.viewpager_index_other);
	}

	public void nextPage() {
		int temp = currentPage;
		// At the last page nothing changes and no redraw happens.
		if (temp < pageCount - 1) {
			currentPage = temp + 1;
			invalidate();
		}
	}

	public void previousPage() {
		int temp = currentPage;
		// Likewise at page 0.
		if (temp > 0) {
			currentPage = temp - 1;
			invalidate();
		}
	}

	public void setIndicatorDrawables(int currentResId, int otherResId) {
		this.currentResId = currentResId;
		this.otherResId = otherResId;
		// Positions are not reset here, and every position uses the current drawable's width.
		currentDrawable = getContext().getResources().getDrawable(currentResId);
		otherDrawable = getContext().getResources().getDrawable(otherResId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A single page draws nothing.
		if (pageCount == 1) {
			return;
		}
		for (int i = 0; i < pageCount; i++) {
			Drawable drawable = i == currentPage ? currentDrawable
					: otherDrawable;
			// Every dot starts at the same x slot and is sized by its own drawable's intrinsic
			// width and height.
			drawable.setBounds(getPageX(i), getPageY(i == currentPage),
					getPageX(i) + drawable.getIntrinsicWidth(),
					getPageY(i == currentPage) + drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// Positions depend on viewWidth, so the cache is replaced on each resize.
		pageX = new int[pageCount];
	}

	private void log(String msg) {
	}

	public PageIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs);
	}

	public void setCurrentPage(int currentPage) {
		// The value is not range-checked; outside 0 to pageCount-1, every dot is drawn with the
		// other drawable.
		this.currentPage = currentPage;
		invalidate();
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		// Also drops cached positions; no redraw is requested here.
		pageX = new int[pageCount];
	}

	public PageIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs);
	}

	public PageIndexView(Context context) {
		super(context);
		initAttrs(null);
	}

}
