/*
 * Lays out a list of strings as a grid of equal cells inside contentBounds and draws them in
 * order: optional background, then a state drawable and a label per cell, then optional borders.
 * Cell width, cell height and line count are cached lazily, and invalidateSelf clears them, so
 * every setter and state change forces a fresh layout on the next draw or hit test. A single label
 * drawable and a single temporary Rect are reused for every cell. getItemIndex maps a point back
 * to a cell, returning -1 for gaps and for points outside the list.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;

/**
 * 网格布局用
 * 
 */
public class GridDrawable extends SimpleDrawable {

	/**
	 * The grid owns this list; setItems and addItems copy the caller's elements into it rather
	 * than keeping the caller's list.
	 */
	private ArrayList<String> items;
	/**
	 * All layout and drawing geometry is measured from this rect, taken from getBounds() when the
	 * drawable is built.
	 */
	private Rect contentBounds;
	private int horizontalSpacing = 10;
	private int verticalSpacing = 10;
	/**
	 * -1 means derive the cell height from the bounds; any other value is used as-is.
	 */
	private int fixedItemHeight = -1;
	private Drawable backgroundDrawable = null;
	private Drawable stateDrawable = null;
	private BackgroundTextDrawable labelDrawable = null;
	/**
	 * -1 means keep whatever color the paint already has.
	 */
	private int borderColor = -1;
	private boolean innerBorder;
	/**
	 * For each of these caches, -1 means not yet computed; resetCache puts all three back to -1.
	 */
	private int cachedItemWidth = -1;
	private int cachedItemHeight = -1;
	private int cachedLineCount = -1;// 缓存行数
	private boolean outerBorder;

	@Override
	public int getMinimumHeight() {

		// Example: 5 items in 2 columns give 3 lines, so with a cell height of 40 and spacing of
		// 10 the result is 3*40 + 2*10 = 140.
		return getLineCount() * getItemHeight() + (getLineCount() - 1) * verticalSpacing;
	}

	private int columnCount = 1;

	public static final int NONE = -1;

	public GridDrawable() {
		items = new ArrayList<String>();
		labelDrawable = new BackgroundTextDrawable();
		contentBounds = getBounds();
	}

	private int getItemWidth() {
		if (cachedItemWidth != -1) {
			return cachedItemWidth;
		}
		// The gaps between columns are removed first and the rest is split evenly. Example: width
		// 320, 3 columns, spacing 10 gives (320 - 20) / 3 = 100.
		int itemWidth = (contentBounds.width() - ((getColumnCount() - 1) * horizontalSpacing))
				/ getColumnCount();
		cachedItemWidth = itemWidth;
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, " -->> itemWidth = 0:bounds = " + contentBounds
					+ ",getColumnNum() = " + getColumnCount());
		}
		return itemWidth;
	}

	private int getItemHeight() {
		// A fixed height bypasses the bounds entirely, but it is still copied into the cache.
		if (fixedItemHeight != -1) {
			cachedItemHeight = fixedItemHeight;
			return fixedItemHeight;
		}

		// Example: height 140, 3 lines, spacing 10 gives (140 - 20) / 3 = 40.
		int itemHeight = (contentBounds.height() - ((getLineCount() - 1) * verticalSpacing))
				/ getLineCount();
		cachedItemHeight = itemHeight;
		// The cache keeps 0, but callers receive 1 instead, which keeps the divisors in
		// getItemIndex positive when the spacing is 0.
		if (itemHeight == 0) {
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> itemHeight == 0:bounds = " + contentBounds
						+ ",getLines() = " + getLineCount());
			}
			return 1;
		}
		return itemHeight;
	}

	private int getColumnCount() {
		return columnCount;
	}

	private int getLineCount() {
		if (cachedLineCount != -1) {
			return cachedLineCount;
		}
		// A null list counts as one line and is not cached.
		if (items == null) {
			return 1;
		}
		// This is ceiling division. Example: 5 items in 2 columns give (5 + 1) / 2 = 3, and an
		// empty list gives 0.
		cachedLineCount = (items.size() + columnCount - 1) / columnCount;
		return cachedLineCount;
	}

	private void drawBackground(Canvas canvas, Rect bounds) {
		if (backgroundDrawable == null) {
			return;
		}
		backgroundDrawable.setBounds(bounds);
		backgroundDrawable.draw(canvas);
	}

	/**
	 * This is reached through invalidateSelf, so each setter makes the next measurement recompute
	 * from the current bounds, items and spacing.
	 */
	private void resetCache() {
		cachedItemWidth = -1;
		cachedItemHeight = -1;
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.ds(LogTag.DRAW, " -->> bounds = " + contentBounds);
		}
		cachedLineCount = -1;
	}

	/**
	 * 是否需要外边框
	 * 
	 */
	public void setOuterBorder(boolean bool) {
		this.outerBorder = bool;
		invalidateSelf();
	}

	private OuterBorderType outerBorderType = OuterBorderType.ALL;

	/**
	 * 设置外边框类型
	 * 
	 */
	public void setOuterBorderType(OuterBorderType type) {
		this.outerBorderType = type;
		invalidateSelf();
	}

	/**
	 * 边框类型
	 * 
	 * 
	 */
	public enum OuterBorderType {
		/**
		 * These ids are exactly the cases handled in drawOuterBorder; ALL (0) draws all four
		 * sides.
		 */
		LEFT(1), RIGHT(2), TOP(3), BOTTOM(4), ALL(0);
		int id;

		OuterBorderType(int id) {
			this.id = id;
		}

		public int getId() {
			return this.id;

		}

	}

	private int textColor = -1;

	/**
	 * 设置文字颜色
	 */
	public void setTextColor(int color) {
		this.textColor = color;
		invalidateSelf();
	}

	/**
	 * The paint's color is saved and restored so that a border color does not carry over into
	 * later drawing.
	 */
	private void drawBorders(Canvas canvas) {
		int originalColor = paint.getColor();
		if (borderColor != -1) {
			paint.setColor(borderColor);
		}
		if (outerBorder) {
			drawOuterBorder(canvas, outerBorderType.getId());
		}
		if (innerBorder) {
			drawGridLines(canvas);
		}
		paint.setColor(originalColor);
	}

	private void drawGridLines(Canvas canvas) {
		int x, y;
		x = contentBounds.left;
		y = contentBounds.top;
		// Each separator runs through the middle of the gap between two lines, so there are one
		// fewer separators than lines.
		for (int i = 0; i < getLineCount() - 1; i++) {
			y += getItemHeight() + verticalSpacing;
			canvas.drawLine(contentBounds.left, y - verticalSpacing / 2, contentBounds.right,
					y - verticalSpacing / 2, paint);
		}
		for (int i = 0; i < getColumnCount() - 1; i++) {
			x += getItemWidth() + horizontalSpacing;
			canvas.drawLine(x - horizontalSpacing / 2, contentBounds.top,
					x - horizontalSpacing / 2, contentBounds.bottom, paint);
		}
	}

	/**
	 * The same label drawable is refilled with each item's text. The state drawable, when set,
	 * receives the label's state, so both react alike.
	 */
	private void drawItems(Canvas canvas) {
		for (int i = 0; i < items.size(); i++) {
			Rect itemRect = getItemRect(i);
			BackgroundTextDrawable label = this.labelDrawable;
			label.setTextWithMaxWidth(items.get(i) + "" + "", textColor == -1 ? -1
					: textColor);
			BackgroundTextDrawable labelDrawable = this.labelDrawable;
			if (stateDrawable != null) {
				stateDrawable.setBounds(itemRect);
				stateDrawable.setState(labelDrawable.getState());
				stateDrawable.draw(canvas);
			}
			labelDrawable.setBounds(itemRect);
			labelDrawable.draw(canvas);
		}
	}

	private Rect tempRect = new Rect();

	/**
	 * The returned rect is the shared tempRect, which the next call overwrites, so callers must
	 * use it before asking for another. Example: index 4 with 3 columns, cell 100x40 and spacing
	 * 10 is column 1, row 1, giving left + 110 and top + 50.
	 */
	private Rect getItemRect(int index) {
		int c = index % columnCount;
		boolean isLeft = (c == 0);
		boolean isTop = index < columnCount;
		boolean isRight = ((index % columnCount) == (columnCount - 1));
		// The four edge flags feed only the log line below.
		boolean isBottom = items.size() - 1 - index < items.size() % columnCount;
		// Range is checked only after the flags are computed; an out-of-range index throws rather
		// than returning null.
		if (index < 0 || index >= items.size()) {
			throw new RuntimeException("GradViewer index out of limit");
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> index = " + index + ",isLeft = " + isLeft + ",isTop = "
					+ isTop + ",isRight = " + isRight + ",isBottom = " + isBottom);
		}
		int left = contentBounds.left + (index % columnCount) * getItemWidth();
		tempRect.left = left;
		tempRect.right = left + getItemWidth();

		int top = contentBounds.top + (index / columnCount) * getItemHeight();
		tempRect.top = top;
		tempRect.bottom = top + getItemHeight();

		tempRect.offset((index % columnCount) * horizontalSpacing, (index / columnCount)
				* verticalSpacing);
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, " -->> RECT = " + tempRect + "");
		}
		return tempRect;
	}

	@Override
	public void draw(Canvas canvas) {
		// With no items nothing is drawn, not even the background.
		if (items == null || items.size() == 0) {
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> 没有数据，无法绘制");
			}
			return;
		}
		// Borders come last so they lie on top of the cells.
		drawBackground(canvas, contentBounds);
		drawItems(canvas);
		drawBorders(canvas);
	}

	/** 以像素为单位绘制边框 */
	protected void drawOuterBorder(Canvas canvas, int type) {
		// left
		switch (type) {
		case 1:
			canvas.drawLine(contentBounds.left, contentBounds.top, contentBounds.left,
					contentBounds.bottom, paint);
			break;
		case 2:
			// right
			canvas.drawLine(contentBounds.right, contentBounds.top, contentBounds.right,
					contentBounds.bottom, paint);
			break;
		case 3:
			// top
			canvas.drawLine(contentBounds.left, contentBounds.top, contentBounds.right,
					contentBounds.top, paint);
			break;
		case 4:
			// bottom
			canvas.drawLine(contentBounds.left, contentBounds.bottom, contentBounds.right,
					contentBounds.bottom, paint);
			break;
		case 0:
			for (int i = 1; i <= 4; i++) {
				drawOuterBorder(canvas, i);
			}
			break;
		}
	}

	public String getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	/**
	 * return -1 if touch position is between two grids
	 */
	public int getItemIndex(int x, int y) {
		// Hit testing measures from getBounds(), not from contentBounds.
		int relativeX = x - getBounds().left;
		int relativeY = y - getBounds().top;
		// Points in the spacing are rejected. Example: cell height 40 and spacing 10 with
		// relativeY 45 gives 45 % 50 = 45 > 40, so -1; relativeY 40 still counts as inside.
		if (relativeY % (getItemHeight() + verticalSpacing) > getItemHeight()) {
			return -1;
		}
		if (relativeX % (getItemWidth() + horizontalSpacing) > getItemWidth()) {
			return -1;
		}
		// Example: 3 columns, cell 100x40, spacing 10, point (120, 60) gives row 60/50 = 1 and
		// column 120/110 = 1, so index 4.
		int index = (relativeY / (getItemHeight() + verticalSpacing)) * columnCount
				+ (relativeX / (getItemWidth() + horizontalSpacing));
		// Negative offsets and rows past the last item both give -1.
		if (index < 0 || index >= items.size()) {
			return -1;
		}
		return index;
	}

	@Override
	public void invalidateSelf() {
		resetCache();
		super.invalidateSelf();
	}

	public int getItemIndexAt(Point point) {
		return getItemIndex(point.x, point.y);
	}

	/**
	 * Every pixel of the bounds runs a full hit test, and pixels that land on a cell are painted
	 * red.
	 */
	private void drawHitArea(Canvas canvas) {
		int originalColor = paint.getColor();
		paint.setColor(Color.RED);
		for (int i = getBounds().left; i < getBounds().right; i++) {
			for (int j = getBounds().top; j < getBounds().bottom; j++) {
				int item = getItemIndex(i, j);
				if (NONE == item) {
					continue;
				}
				canvas.drawPoint(i, j, paint);
			}
		}
		paint.setColor(originalColor);
	}

	/**
	 * Clearing first means addItems' single invalidate covers the whole replacement.
	 */
	public void setItems(ArrayList<String> items) {
		this.items.clear();
		addItems(items);
	}

	public void addItems(ArrayList<String> items) {
		this.items.addAll(items);
		invalidateSelf();
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		invalidateSelf();
		return true;
	}

	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
		invalidateSelf();
	}

	public void setColumnCount(int columnCount) {
		// Zero or negative counts are ignored, which keeps the modulus and division by columnCount
		// valid.
		if (columnCount <= 0) {
			return;
		}
		this.columnCount = columnCount;
		invalidateSelf();
	}

	public void setBorderColor(int color) {
		this.borderColor = color;
		invalidateSelf();
	}

	/**
	 * 设置item之间是否需要内间框
	 * 
	 */
	public void setInnerBorder(boolean bool) {
		this.innerBorder = bool;
		invalidateSelf();
	}

	public void setStateDrawable(Drawable drawable) {
		this.stateDrawable = drawable;
		invalidateSelf();
	}

	public void setLabelDrawable(BackgroundTextDrawable labelDrawable) {
		this.labelDrawable = labelDrawable;
		invalidateSelf();
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		invalidateSelf();
	}

	public void setFixedItemHeight(int fixedItemHeight) {
		this.fixedItemHeight = fixedItemHeight;
		invalidateSelf();
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
		invalidateSelf();
	}
}
