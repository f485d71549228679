/*
 * Lays out a list of strings as wrapped rows of tappable text chips, drawn below an optional
 * header line and a selection bar, and reports taps to a listener. setItems copies the strings and
 * prepares the text paint and chip background, then relayout measures each string and splits the
 * items into rows. draw moves one shared cursorY down the content area through background, header,
 * selection bar and rows. On the first draw, layoutItem and drawItem build and cache one rect and
 * one drawable per item, indexed by drawnCount, and later draws reuse them. handleTouch hit-tests
 * those cached rects, so taps resolve only after a draw, and draw needs contentRect, which
 * onBoundsChange sets.
 */
package com.ellaza.android.drawable.listview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.drawable.BackgroundTextDrawable;
import com.ellaza.android.drawable.StateShapeDrawable;
import com.ellaza.android.drawable.StateShapeDrawable.ShapeStyle;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AutoSizeTextLayout;

import java.util.ArrayList;
import java.util.List;

public class CitySuggestionDrawable extends SimpleDrawable {
	/**
	 * Pixel gaps between the drawable's bounds and its content; onBoundsChange subtracts them to
	 * form contentRect, and countItemsInRow subtracts left and right from itemWidth to get the
	 * usable row width.
	 */
	public static class Insets {
		public int top = 0;
		public int left = LayoutUtils.getPxByDimens(R.dimen.OM6);;
		public int bottom = LayoutUtils.getPxByDimens(R.dimen.OM1);
		public int right = LayoutUtils.getPxByDimens(R.dimen.OM6);;
	}
	/**
	 * Horizontal is the gap between neighbouring chips in a row; vertical is added once above the
	 * first row and again below every row.
	 */
	public static class Spacing {
		public int horizontal = LayoutUtils.getPxByDimens(R.dimen.OM1);
		public int vertical = LayoutUtils.getPxByDimens(R.dimen.OM1);
	}
	
	/**
	 * Height of the selection bar band; it stays zero until setItemHeight is called, and
	 * computeMinimumHeight counts it only when a header is shown.
	 */
	private int itemHeight;
	/**
	 * Width the rows wrap against once the left and right insets are removed, and the value
	 * getMinimumWidth reports.
	 */
	private int itemWidth = LayoutUtils.getPxByDimens(R.dimen.correct_item_width);
	/**
	 * Added together with itemPaddingEnd to each measured text width, giving the chip width used
	 * both for wrapping and for the item rects.
	 */
	private int itemMargin = LayoutUtils.getPxByDimens(R.dimen.OM2);
	private OnItemClickListener listener;
	private StateShapeDrawable strokeBackground;
	/**
	 * Filled in item order during the first draw; once it holds one rect per item, layoutItem
	 * returns entries from it instead of computing them, and indexAt searches it for taps.
	 */
	private List<Rect> itemRects = new ArrayList<Rect>();
	/**
	 * Created alongside itemRects on the first draw, at the same indices as items, so a hit index
	 * from indexAt also picks the drawable whose state changes and the string passed to the
	 * listener.
	 */
	private List<BackgroundTextDrawable> itemDrawables = new ArrayList<BackgroundTextDrawable>();
	/**
	 * Index of the first item of the row being measured and the number of items not yet placed in
	 * a row; layoutRows consumes both.
	 */
	private int rowStart;
	private int remainingCount;
	/**
	 * Horizontal distance already used in the current row, measured from the content's left edge;
	 * drawRows resets it at the start of each row.
	 */
	private int rowOffset = 0;
	private ArrayList<String> items = new ArrayList<String>();
	private List<Integer> rowCounts = new ArrayList<Integer>();
	private int rowCount = 0;
	private ArrayList<Integer> itemWidths = new ArrayList<Integer>();
	private int rowHeight = LayoutUtils.getPxByDimens(R.dimen.CT44);
	private int itemCount;
	private int itemPaddingEnd = LayoutUtils.getPxByDimens(R.dimen.OM2);
	private Rect contentRect;
	private Insets insets = new Insets();
	private Spacing spacing = new Spacing();
	private Drawable backgroundDrawable;
	private int backgroundColor = Color.WHITE;
	private BackgroundTextDrawable headerItem;
	private TextPaint headerPaint;
	private String headerText = "您是否想在下列城市中查找结果";
	private int headerHeight = LayoutUtils.getPxByDimens(R.dimen.CT44);
	private int headerTextSize = LayoutUtils.getPxByDimens(R.dimen.F1);
	private int headerTextColor = LayoutUtils.getColorById(R.color.FC29);
	private int titleColor = LayoutUtils.getColorById(R.color.FC29);
	private int titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F16);
	/**
	 * Vertical draw position shared by the draw steps; each step places its band at cursorY and
	 * moves it down, and draw resets it to the content top.
	 */
	private int cursorY = 0;
	/**
	 * Index of the next item to draw, reset by draw; layoutItem and drawItem use it to pick that
	 * item's width, rect, text and cached drawable.
	 */
	private int drawnCount = 0;
	private Drawable selectedDrawable;
	private int selectedColor = Color.WHITE;
	
	private TextPaint titlePaint;
	
	/**
	 * Index of the item held down since ACTION_DOWN, or -1 when none is.
	 */
	private int pressedIndex = -1;

	/**
	 * Counts how many items starting at startIndex fit in one row. Each item costs itemMargin +
	 * text width + itemPaddingEnd, plus spacing.horizontal for every item after the first.
	 * Example: usable width 260, each item costing 100 and spacing 8 give running totals 100, 208,
	 * then 316, which exceeds 260, so the row holds 2.
	 */
	private int countItemsInRow(int startIndex) {
		int rowLength = 0;
		int widthLeft = itemWidth - insets.left - insets.right;
		int widthUsed = 0;
		for (int i = startIndex; i < itemWidths.size(); i++) {
			widthUsed += itemMargin + itemWidths.get(i) + itemPaddingEnd;
			if (rowLength >= 1) {
				widthUsed += spacing.horizontal;
			}
			
			if (widthUsed > widthLeft) {
				break;
			}
			rowLength++;
		}
		// an item wider than the row still gets a row of its own
		if (itemCount != 0 && rowLength == 0) {
			rowLength = 1;
		}
		return rowLength;
	}

	/**
	 * Adds the header band plus selection bar, the top and bottom insets, and rowHeight +
	 * spacing.vertical per row; with no items it returns 0 whatever the header. Example: header
	 * 44, itemHeight 10, insets 0 and 4, two rows of 44 with spacing 4 give 54 + 4 + 96 = 154.
	 */
	private int computeMinimumHeight() {
		int result = 0;
		if (itemCount == 0) {
			return result;
		}
		if (hasHeader()) {
			result += itemHeight + headerHeight;
		}
		result += (insets.top + insets.bottom);
		for (int i = 0; i < rowCount; i++) {
			result += rowHeight + spacing.vertical;
		}
		return result;
	}

	/**
	 * Splits the items into rows recursively, one row per call, appending to rowCounts and
	 * advancing rowStart. countItemsInRow returns at least 1 while items exist, so remainingCount
	 * falls on every call and the recursion ends; with no items it records a single row of 0.
	 * resetLayout must run first, since the counts accumulate.
	 */
	private void layoutRows() {
		int rowLength = countItemsInRow(rowStart);
		remainingCount -= rowLength;
		rowCount++;
		rowCounts.add(rowLength);
		if (remainingCount > 0) {
			rowStart = itemCount - remainingCount;
			layoutRows();
		}
	}

	/**
	 * Measures every item with titlePaint, so initTitlePaint must have run; itemCount is taken
	 * from the resulting list.
	 */
	private void rebuildItemWidths() {
		itemWidths.clear();
		for (String item : items) {
			int w = measureText(item);
			itemWidths.add(w);
		}
		itemCount = itemWidths.size();
	}

	/**
	 * White acts as no color here: a set drawable wins, otherwise a non-white color fills the
	 * bounds, and white draws nothing. The shared paint's color is restored so later drawing with
	 * it is unaffected.
	 */
	private void drawBackground(Canvas canvas) {
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(getBounds());
			backgroundDrawable.draw(canvas);
		} else if (backgroundColor != Color.WHITE) {
			int oldColor = paint.getColor();
			paint.setColor(backgroundColor);
			canvas.drawRect(getBounds(), paint);
			paint.setColor(oldColor);
		}
	}

	/**
	 * Draws a band itemHeight tall across the full bounds width at cursorY, using the same
	 * drawable-or-non-white-color rule as the background, and advances cursorY even when nothing
	 * is drawn.
	 */
	private void drawSelectionBar(Canvas canvas) {
		Rect bounds = getBounds();
		Rect barRect = new Rect(bounds.left, cursorY, bounds.right, cursorY + itemHeight);
		if (selectedDrawable != null) {
			selectedDrawable.setBounds(barRect);
			selectedDrawable.draw(canvas);
		} else if (selectedColor != Color.WHITE) {
			int oldColor = paint.getColor();
			paint.setColor(selectedColor);
			canvas.drawRect(barRect, paint);
			paint.setColor(oldColor);
		}
		cursorY += itemHeight;
	}

	/**
	 * draw resets drawnCount to 0, so this guard only skips drawing when there are no items.
	 */
	private void drawRows(Canvas canvas) {
		if (drawnCount >= itemCount) {
			return;
		}
		// One vertical gap above the first row; each row then adds its own height and a further
		// gap.
		cursorY += spacing.vertical;
		for (int row = 0; row < rowCount; row++) {
			rowOffset = 0;
			for (int iterator = 0; iterator < rowCounts.get(row); iterator++) {
				Rect itemRect = layoutItem(iterator, contentRect);
				drawItem(canvas, itemRect);
				drawnCount++;
			}
			cursorY += rowHeight + spacing.vertical;
		}
	}

	/**
	 * On the first draw there are fewer drawables than items, so each one is created with the
	 * titlePaint and strokeBackground objects, right-aligned and bounded by its rect, then
	 * appended; later draws reuse the drawable at drawnCount. setItems clears the list so the
	 * drawables are rebuilt.
	 */
	private void drawItem(Canvas canvas, Rect itemRect) {
		if (itemDrawables.size() == items.size()) {
			itemDrawables.get(drawnCount).draw(canvas);
		} else {
			BackgroundTextDrawable item = new BackgroundTextDrawable();
			item.setTextPaint(titlePaint);
			item.setGravity(Gravity.RIGHT);
			item.setBounds(itemRect);
			item.setText(items.get(drawnCount));
			item.setBackgroundDrawable(strokeBackground);
			item.draw(canvas);
			itemDrawables.add(item);
		}
	}

	/**
	 * The header drawable and its paint are created on the first draw that shows a header and span
	 * the content width; when hasHeader is false this step draws nothing and leaves cursorY
	 * unchanged.
	 */
	private void drawHeader(Canvas canvas) {
		if (!hasHeader()) {
			return;
		}
		if (headerItem == null) {
			initHeaderPaint();
		}
		headerItem.setBounds(contentRect.left, cursorY, contentRect.right,
				cursorY + headerHeight);
		cursorY += headerHeight;
		headerItem.setText(headerText);
		headerItem.draw(canvas);
	}

	/**
	 * Returns the index of the first cached rect containing the point, or -1; before the first
	 * draw the list is empty and every point misses.
	 */
	private int indexAt(int x, int y) {
		for (int index = 0; index < itemRects.size(); index++) {
			if (itemRects.get(index).contains(x, y)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Builds the chip background with a normal and a pressed style; handleTouch toggles each
	 * chip's state between enabled plus pressed and enabled alone.
	 */
	private void initBackground() {
		strokeBackground = new StateShapeDrawable();
		ShapeStyle normalStyle = new ShapeStyle();
		normalStyle.setFillColor(LayoutUtils
						.getColorById(R.color.stroke_btn_normal_bg_v));
		normalStyle.setCornerRadius(LayoutUtils
						.getPxByDimens(R.dimen.btn_corner_radius));
		normalStyle.setStrokeColor(LayoutUtils
						.getColorById(R.color.divided_line_v));
		normalStyle.setStrokeWidth(LayoutUtils
						.getPxByDimens(R.dimen.CT13));
		strokeBackground.setNormalStyle(normalStyle);
		ShapeStyle pressedStyle = new ShapeStyle();
		pressedStyle.setFillColor(LayoutUtils
						.getColorById(R.color.stroke_btn_pressed_bg_v));
		pressedStyle.setCornerRadius(LayoutUtils
						.getPxByDimens(R.dimen.btn_corner_radius));
		pressedStyle.setStrokeColor(LayoutUtils
						.getColorById(R.color.default_circle_indicator_stroke_color));
		pressedStyle.setStrokeWidth(LayoutUtils
						.getPxByDimens(R.dimen.CT13));
		strokeBackground.setPressedStyle(pressedStyle);
	}

	/**
	 * The paint is created once and kept, while the chip background is rebuilt on every call,
	 * which means on every setItems.
	 */
	private void initTitlePaint() {
		if (titlePaint == null) {
			titlePaint = new TextPaint();
			titlePaint.setAntiAlias(true);
			titlePaint.setColor(titleColor);
			titlePaint.setTextSize(titleTextSize);
		}
		initBackground();
	}

	private void initHeaderPaint() {
		headerItem = new BackgroundTextDrawable();
		headerPaint = new TextPaint();
		headerPaint.setAntiAlias(true);
		headerPaint.setTextSize(headerTextSize);
		headerPaint.setColor(headerTextColor);
		headerItem.setTextPaint(headerPaint);
		headerItem.setGravity(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
	}

	private boolean hasHeader() {
		return !StringUtil.isNull(headerText);
	}

	/**
	 * Truncates the float width to whole pixels.
	 */
	private int measureText(String item) {
		return (int) titlePaint.measureText(item);
	}

	private void resetLayout() {
		rowStart = 0;
		remainingCount = itemCount;
		rowCount = 0;
		rowCounts.clear();
	}

	/**
	 * @param selectedBackground the selectedBackground to set
	 */
	public void setSelectedDrawable(Drawable selectedBackground) {
		this.selectedDrawable = selectedBackground;
		// Resetting the color to white leaves the drawable as the only selection fill;
		// setSelectedColor does the reverse.
		selectedColor = Color.WHITE;
		invalidateSelf();
	}

	/**
	 * @param itemHeight the itemHeight to set
	 */
	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
		invalidateSelf();
	}

	/**
	 * @param insets
	 */
	public void setInsets(Insets insets) {
		// relayout reruns row wrapping with the new side insets; contentRect keeps the old insets
		// until the next onBoundsChange.
		this.insets = insets;
		relayout();
	}

	/**
	 * @param itemWidth
	 */
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
		relayout();
		invalidateSelf();
	}

	/**
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * @param rowHeight the rowHeight to set
	 */
	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
		invalidateSelf();
	}

	/**
	 * @param spacing
	 */
	public void setSpacing(Spacing spacing) {
		this.spacing = spacing;
		relayout();
	}

	/**
	 * @param itemMarginLeft
	 */
	public void setItemMarginLeft(int itemMarginLeft) {
		this.itemMargin = itemMarginLeft;
	}

	/**
	 * @param itemMargin
	 */
	public void setItemMargin(int itemMargin) {
		this.itemMargin = itemMargin;
	}

	/**
	 * @param textColor
	 */
	public void setTitleColor(int textColor) {
		this.titleColor = textColor;
		// titlePaint exists only after setItems, so this and setTitleTextSize need items to have
		// been set first.
		this.titlePaint.setColor(textColor);
		invalidateSelf();
	}
	
	/**
	 * @param fontSize
	 */
	public void setTitleTextSize(int fontSize) {
		this.titleTextSize = fontSize;
		this.titlePaint.setTextSize(fontSize);
		// A new text size changes every measured width, so the rows are recomputed.
		relayout();
		invalidateSelf();
	}

	/**
	 * @param headerText
	 */
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
		invalidateSelf();
	}

	/**
	 * @param headerTextColor
	 */
	public void setHeaderTextColor(int headerTextColor) {
		this.headerTextColor = headerTextColor;
		// headerPaint is created on the first draw that shows a header, so this and
		// setHeaderTextSize need such a draw to have happened.
		headerPaint.setColor(headerTextColor);
		invalidateSelf();
	}

	/**
	 * @param headerHeight
	 */
	public void setHeaderHeight(int headerHeight) {
		this.headerHeight = headerHeight;
		invalidateSelf();
	}

	/**
	 * @param headerTextSize
	 */
	public void setHeaderTextSize(int headerTextSize) {
		this.headerTextSize = headerTextSize;
		headerPaint.setTextSize(headerTextSize);
		invalidateSelf();
	}
	
	/**
	 * Gives the rect for the item at drawnCount, with iterator as its position within the current
	 * row. Once every item has a cached rect it returns the cached one; otherwise the first item
	 * of a row starts at the content left and later ones follow rowOffset plus the horizontal gap,
	 * clamped to the right edge and recorded. Example: chips 100 wide with gap 8 get lefts 0, 108,
	 * 216.
	 */
	public Rect layoutItem(int iterator, Rect bounds) {
		if (itemRects.size() == items.size()) {
			return itemRects.get(drawnCount);
		}
		
		Rect itemRect = new Rect();
		int drawWidth = itemMargin + itemWidths.get(drawnCount) + itemPaddingEnd;
		if (iterator == 0) {
			itemRect.left = bounds.left;
			rowOffset = drawWidth;
		} else {
			itemRect.left = bounds.left + rowOffset + spacing.horizontal; 
			rowOffset += spacing.horizontal + drawWidth;
		}
		itemRect.top = cursorY;
		itemRect.right = itemRect.left + drawWidth;
		if (itemRect.right > bounds.right) {
			itemRect.right = bounds.right;
		}
		itemRect.bottom = itemRect.top + rowHeight;
		
		itemRects.add(itemRect);
		
		return itemRect;
	}

	@Override
	public void draw(Canvas canvas) {
		// Each step draws at cursorY and moves it down, so background, header, selection bar, rows
		// is also the order from top to bottom; contentRect must already have been set by a bounds
		// change.
		cursorY = contentRect.top;
		drawnCount = 0;
		drawBackground(canvas);
		drawHeader(canvas);
		drawSelectionBar(canvas);
		drawRows(canvas);
	}

	@Override
	public int getMinimumHeight() {
		return computeMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return itemWidth;
	}
	
	/**
	 * @return the insets
	 */
	public Insets getInsets() {
		return insets;
	}

	/**
	 * Valid only between an ACTION_DOWN on an item and the following UP or CANCEL, while
	 * pressedIndex is not -1.
	 */
	public Rect getPressedRect() {
		return itemRects.get(pressedIndex);
	}

	public Spacing getSpacing() {
		return spacing;
	}

	/**
	 * @return the header text
	 */
	public String getHeaderText() {
		return headerText;
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.mapbarmap.view.SimpleDrawable#onBoundsChange(android.graphics.Rect)
	 */
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// The content area is the bounds shrunk by the insets; the header and rows are placed
		// inside it.
		contentRect = new Rect(bounds.left + insets.left, bounds.top + insets.top,
				bounds.right - insets.right, bounds.bottom - insets.bottom);
	}
	
	/**
	 * @param backgroundDrawable the backgroundDrawable to set
	 */
	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
		// Setting the color to white leaves the drawable as the only background;
		// setBackgroundColor clears the drawable instead.
		backgroundColor = Color.WHITE;
		invalidateSelf();
	}
	
	/**
	 * 监听触屏时间，判断点击了那个item
	 * @param event
	 */
	public void handleTouch(MotionEvent event) {
		// Touch coordinates are compared directly with the item rects, so they must be in the same
		// space as the drawable's bounds. DOWN presses the item under the finger, UP releases it
		// and notifies the listener for that item even if the finger moved off it, and CANCEL
		// releases it without notifying.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			pressedIndex = indexAt(x, y);
			if (pressedIndex != -1) {
				itemDrawables.get(pressedIndex).setState(
						new int[] { android.R.attr.state_enabled,
								android.R.attr.state_pressed });
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pressedIndex != -1) {
				itemDrawables.get(pressedIndex).setState(
						new int[] { android.R.attr.state_enabled });
				if (listener != null) {
					listener.onItemClick(pressedIndex, items.get(pressedIndex));
				}
			}
			pressedIndex = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (pressedIndex != -1) {
				itemDrawables.get(pressedIndex).setState(
						new int[] { android.R.attr.state_enabled });
			}
			pressedIndex = -1;
			break;
		}
	}
	
	public void relayout() {
		// Order matters: widths and itemCount first, then the row state reset, then row wrapping.
		rebuildItemWidths();
		resetLayout();
		layoutRows();
	}
	
	/**
	 * @param bgColor the background color to set
	 */
	public void setBackgroundColor(int bgColor) {
		this.backgroundColor = bgColor;
		backgroundDrawable = null;
		invalidateSelf();
	}
	
	public void setItems(ArrayList<String> items) {
		// Clearing the cached drawables and rects makes the next draw rebuild them for the new
		// list; the paint is prepared before relayout because measuring needs it.
		this.items.clear();
		this.itemDrawables.clear();
		this.itemRects.clear();
		this.items.addAll(items);
		initTitlePaint();
		relayout();
	}
	
	/**
	 * @param selectedColor the selectedColor to set
	 */
	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
		selectedDrawable = null;
		invalidateSelf();
	}
	
	/**
	 * Receives the item's index in the list given to setItems and its string.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position, String item);
	}
}
