/*
 * Draws a list of drawable resource ids as equal cells in one row or column, reusing a single
 * cellRect that draw moves to the bounds' origin and then steps by one cell plus spacing per item.
 * Minimum size follows the same geometry: along the strip, n cells and n-1 gaps; across it, one
 * cell. Example: three horizontal items with 50-pixel cells and spacing 10 measure 170 by 50.
 */
package com.ellaza.android.drawable.tiled;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;
import java.util.List;

public class StripDrawable extends SimpleDrawable {

	private List<Integer> items;
	/**
	 * Shared cell geometry: its size is the cell size, and draw overwrites its position each time.
	 */
	private Rect cellRect = new Rect(0, 0, 50, 50);
	private int spacing;
	private Orientation orientation = Orientation.HORIZONTAL;

	enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private Drawable loadDrawable(int resId) {
		return GlobalUtil.getResources().getDrawable(resId);
	}

	private boolean isEmpty() {
		return (items == null || items.size() == 0);
	}

	private void advanceCell() {
		switch (orientation) {
		case VERTICAL:
			cellRect.offset(0, cellRect.height() + spacing);
			break;
		case HORIZONTAL:
			cellRect.offset(cellRect.width() + spacing, 0);
			break;
		default:
			;
		}
	}

	/**
	 * Moves the cell back to the origin while keeping its width and height.
	 */
	private void resetCell() {
		cellRect.offset(-cellRect.left, -cellRect.top);
	}

	/**
	 * @return the orientation
	 */
	public Orientation getOrientation() {
		return orientation;
	}

	public void setItemSpacing(int itemSpacing) {
		this.spacing = itemSpacing;
		invalidateSelf();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.mapbarmap.view.SimpleDrawable#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		if (isEmpty()) {
			return;
		}
		Rect bounds = getBounds();
		resetCell();
		cellRect.offset(bounds.left, bounds.top);
		for (Integer integer : items) {
			// Each resource is loaded again on every draw.
			Drawable d = loadDrawable(integer);
			d.setBounds(cellRect);
			d.draw(canvas);
			advanceCell();
		}
	}

	public void setCellBottom(int cellBottom) {
		// Resetting first puts the cell's top at 0, so cellBottom becomes the cell height.
		resetCell();
		cellRect.bottom = cellBottom;
		invalidateSelf();
	}

	@Override
	public int getMinimumHeight() {
		if (isEmpty()) {
			return 0;
		}
		int height = 0;
		switch (orientation) {
		case VERTICAL:
			height = items.size() * cellRect.height() + spacing * (items.size() - 1);
			break;
		case HORIZONTAL:
			height = cellRect.height();
			break;
		default:
			;
		}
		return height;
	}

	@Override
	public int getMinimumWidth() {
		if (isEmpty()) {
			return 0;
		}
		int width = 0;
		switch (orientation) {
		case VERTICAL:
			width = cellRect.width();
			break;
		case HORIZONTAL:
			width = items.size() * cellRect.width() + spacing * (items.size() - 1);
			break;
		default:
			;
		}
		return width;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<Integer> items) {
		// Copies the list, so later changes to the caller's list have no effect until setItems is
		// called again.
		this.items = new ArrayList<Integer>(items);
		invalidateSelf();
	}

	public void setSpacing(int spacingWidth) {
		this.spacing = spacingWidth;
		invalidateSelf();
	}

	public void setOrientation(Orientation type) {
		this.orientation = type;
		invalidateSelf();
	}

	public void setCellRight(int cellRight) {
		// Resetting first puts the cell's left edge at 0, so cellRight becomes the cell width.
		resetCell();
		cellRect.right = cellRight;
		invalidateSelf();
	}
}
