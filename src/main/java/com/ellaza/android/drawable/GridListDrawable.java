/*
 * Draws a collapsible section: a title row with an optional arrow at the top and, when expanded, a
 * header drawable and a grid of text items below it. Vertical layout is built from titleHeight,
 * gapHeight, bottomHeight and itemHeight. itemHeight is refreshed from the grid's minimum height
 * whenever items or grid spacing change, and on each grid draw. getMinimumHeight sums the same
 * values, and getIndexAt maps a touch point to the title row or a grid item, so both must agree
 * with the draw layout.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AutoSizeTextLayout;

import java.util.ArrayList;

public class GridListDrawable extends SimpleDrawable {

	public static final int INDEX_NONE = -1;
	/**
	 * Returned by getIndexAt for points in the title row.
	 */
	public static final int POSITION_HEADER = -2;
	private String title;
	private boolean expanded = true;
	private Drawable backgroundDrawable;
	/**
	 * -1 marks no value here and for textColor; as an ARGB int it equals opaque white, so white is
	 * treated as unset.
	 */
	private int backgroundColor = -1;
	private int paddingLeft;
	private int paddingRight;
	private int textOffsetX;
	private int bottomHeight;
	private int arrowOffsetRight;
	private int textColor = -1;
	private int itemHeight;
	private int titleHeight = 200;
	private int arrowRes = -1;
	private int arrowExpandedRes = -1;
	/**
	 * Space between the bottom of the title row and the top of the grid, set through
	 * setPaddingBottom.
	 */
	private int gapHeight;
	private Drawable headerDrawable;
	/**
	 * Reused for the header and then the grid during a draw, so after drawing it holds the grid
	 * rectangle.
	 */
	Rect gridBounds = new Rect();
	Rect textBounds = new Rect();
	private GridDrawable grid = new GridDrawable();
	private Rect arrowBounds = new Rect();

	/**
	 * Defaults come from dimension and color resources; the item drawable is one centered
	 * BackgroundTextDrawable with a background image, passed to the grid as its label drawable.
	 */
	public GridListDrawable() {
		setTitleColor(LayoutUtils.getColorById(R.color.FC1));
		setTitleSize(LayoutUtils.getPxByDimens(R.dimen.F1));
		setTitleHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H7));

		setItemHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H11));
		setTextOffsetX(LayoutUtils.getPxByDimens(R.dimen.OM4));

		// grid
		setGridColumns(4);
		BackgroundTextDrawable d = new BackgroundTextDrawable();
		d.setGravity(AutoSizeTextLayout.ALIGN_CENTER);
		Drawable temp = GlobalUtil.getResources().getDrawable(R.drawable.search_list_correct_item_background);
		d.setBackgroundDrawable(temp);
		d.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));
		setItemDrawable(d);

		setPadding(LayoutUtils.getPxByDimens(R.dimen.OM4));
		setHeaderDrawable(GlobalUtil.getResources().getDrawable(R.drawable.land_rounded_rectangle_back_search));
		setItemWidth(LayoutUtils.getPxByDimens(R.dimen.CT8));
		setColumnSpacing(LayoutUtils.getPxByDimens(R.dimen.IS7));
		setGridMargin(LayoutUtils.getPxByDimens(R.dimen.IS7));
	}

	private void updateItemHeight() {
		this.itemHeight = grid.getMinimumHeight();
	}

	private void drawBackground(Canvas canvas) {
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(getBounds());
			backgroundDrawable.draw(canvas);
		} else {
			if (backgroundColor != -1) {
				int c = paint.getColor();
				paint.setColor(backgroundColor);
				canvas.drawRect(getBounds(), paint);
				paint.setColor(c);
			}
		}
	}

	private void drawGrid(Canvas canvas) {
		// Refreshed here so the grid gets the height it currently needs. With bounds top 0,
		// titleHeight 80, gapHeight 16 and grid minimum height 120, the grid spans 96 to 216,
		// inset by the left and right padding.
		this.itemHeight = grid.getMinimumHeight();
		Rect bounds = getBounds();
		int top = bounds.top + titleHeight + gapHeight;
		gridBounds.set(bounds.left + paddingLeft, top, bounds.right - paddingRight, top + itemHeight);
		grid.setBounds(gridBounds);
		grid.draw(canvas);
	}

	private void drawHeader(Canvas canvas) {
		if (headerDrawable == null) {
			return;
		}

		Rect bounds = getBounds();

		int top = bounds.top + titleHeight;
		// The header starts at the bottom of the title and covers the gap, grid and bottom space
		// at full width; with the numbers above it spans 80 to 232.
		gridBounds.set(bounds.left, top, bounds.right, top + itemHeight + bottomHeight + gapHeight);
		headerDrawable.setBounds(gridBounds);
		headerDrawable.draw(canvas);
	}

	private void drawTitle(Canvas canvas) {
		// The arrow is drawn from here, so with no title or a zero title height no arrow appears
		// either.
		if (StringUtil.isNull(title) || titleHeight == 0) {
			return;
		}
		int c = paint.getColor();
		if (textColor != -1) {
			paint.setColor(textColor);
		}
		Rect bounds = getBounds();
		textBounds.setEmpty();
		paint.getTextBounds(title, 0, title.length(), textBounds);
		textBounds.offset(textOffsetX, 0);
		LayoutUtils.getCenter(bounds.left, bounds.top, bounds.right, bounds.top + titleHeight, textBounds,
				2);
		// The baseline is the middle of the centered box plus the baseline-to-center distance
		// LayoutUtils reports for this paint.
		canvas.drawText(title, textBounds.left, textBounds.centerY() + LayoutUtils.distanceOfBaselineAndCenterY(paint),
				paint);
		paint.setColor(c);
		drawArrow(canvas);
	}

	private void drawArrow(Canvas canvas) {
		// An arrow is drawn only once arrowRes is set. When expanded, arrowExpandedRes is used
		// instead, if it is set.
		if (arrowRes == -1) {
			return;
		}

		arrowBounds.setEmpty();
		Rect bounds = getBounds();

			// The arrow's size comes from two dimension resources. It is centered in the title
			// row, then shifted horizontally by bounds.right minus its width minus
			// arrowOffsetRight.
			int ow = LayoutUtils.getPxByDimens(R.dimen.IS7);
			int oh = LayoutUtils.getPxByDimens(R.dimen.OM7);
			arrowBounds.set(0, 0,ow , oh);

		LayoutUtils.getCenter(bounds.left, bounds.top, bounds.right, bounds.top + titleHeight, arrowBounds,
				2);

		arrowBounds.offset(bounds.right - arrowBounds.width() - arrowOffsetRight, 0);
		int res = expanded && arrowExpandedRes != -1 ? arrowExpandedRes : arrowRes;

		// The arrow drawable is fetched from resources on every draw.
		Drawable a = GlobalUtil.getResources().getDrawable(res);
		a.setBounds(arrowBounds);
		a.draw(canvas);
	}

	public void setArrowRes(int arrowRes) {
		this.arrowRes = arrowRes;
		invalidateSelf();
	}

	public void setTitle(String title) {
		this.title = title;
		invalidateSelf();
	}

	public void setTitleColor(int titleColor) {
		this.textColor = titleColor;
		invalidateSelf();
	}

	public void setTitleHeight(int height) {
		this.titleHeight = height;
		invalidateSelf();
	}

	public void setArrowOffsetRight(int offsetX) {
		this.arrowOffsetRight = offsetX;
		invalidateSelf();
	}

	public void setTextOffsetX(int offsetX) {
		this.textOffsetX = offsetX;
		invalidateSelf();
	}

	public void setTitleSize(int size) {
		paint.setTextSize(size);
		invalidateSelf();
	}

	public void setItems(ArrayList<String> texts) {
		this.grid.setItems(texts);
		// Refreshing itemHeight lets getMinimumHeight reflect the new items before the next draw.
		updateItemHeight();
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// The order sets stacking: background, then title and arrow, then header, with the grid on
		// top. A collapsed section draws only the title row.
		super.draw(canvas);
		drawBackground(canvas);
		drawTitle(canvas);
		if (expanded) {
			drawHeader(canvas);
			drawGrid(canvas);
		}
	}

	public String getItem(int index) {
		return this.grid.getItem(index);
	}

	@Override
	public int getMinimumHeight() {
		// Matches the draw layout: with the numbers above, 232 when expanded and 80 when
		// collapsed.
		int h = titleHeight;
		if (expanded) {
			h += itemHeight + gapHeight + bottomHeight;
		}
		return h;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public int getIndexAt(Point point) {
		// Only the y coordinate is tested. With bounds top 100 and titleHeight 80, any y below 180
		// is the title row; other points go to the grid.
		if (point.y < titleHeight + getBounds().top) {
			return POSITION_HEADER;
		} else {
			return this.grid.getItemIndexAt(point);
		}
	}

	public void appendItems(ArrayList<String> texts) {
		this.grid.addItems(texts);
		updateItemHeight();
		invalidateSelf();
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		backgroundDrawable = null;
		invalidateSelf();
	}

	public void setGridColumns(int gridColumns) {
		this.grid.setColumnCount(gridColumns);
		invalidateSelf();
	}

	public void setArrowExpandedRes(int arrowExpandedRes) {
		this.arrowExpandedRes = arrowExpandedRes;
		invalidateSelf();
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		invalidateSelf();
	}

	public void setHeaderDrawable(Drawable headerDrawable) {
		this.headerDrawable = headerDrawable;
		invalidateSelf();
	}

	public void setBottomHeight(int bottomHeight) {
		this.bottomHeight = bottomHeight;
		invalidateSelf();
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
		invalidateSelf();
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
		invalidateSelf();
	}

	public void setPadding(int padding) {
		// One value sets the bottom space, the left and right padding, and the gap under the
		// title.
		setBottomHeight(padding);
		setPaddingLeft(padding);
		setPaddingRight(padding);
		setPaddingBottom(padding);
	}

	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
		backgroundColor = -1;
		invalidateSelf();
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
		invalidateSelf();
	}

	public void setPaddingBottom(int paddingBottom) {
		this.gapHeight = paddingBottom;
		invalidateSelf();
	}

	public void setItemDrawable(BackgroundTextDrawable itemDrawable) {
		this.grid.setLabelDrawable(itemDrawable);
		invalidateSelf();
	}

	public void setColumnSpacing(int columnSpacing) {
		this.grid.setHorizontalSpacing(columnSpacing);
		invalidateSelf();
	}

	public void setItemWidth(int itemWidth) {
		this.grid.setFixedItemHeight(itemWidth);
		updateItemHeight();
		invalidateSelf();
	}

	public void setGridPadding(int paddingTop) {
		this.grid.setTextColor(paddingTop);
		invalidateSelf();
	}

	public void setGridMargin(int gridMargin) {
		this.grid.setVerticalSpacing(gridMargin);
		updateItemHeight();
		invalidateSelf();
	}
}
