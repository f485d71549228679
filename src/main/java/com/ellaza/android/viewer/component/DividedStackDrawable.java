/*
 * Lays child drawables out as equal slices of its bounds, stacked top to bottom or side by side,
 * with optional thin dividers between neighbours. draw does all of the layout: for each child it
 * computes the slice, records a copy in itemBounds, sets the child's bounds and draws it, then
 * draws a divider unless the child is the last one. The fields width, top, bottom and itemBounds
 * are filled only by draw, so their getters report the last drawn layout.
 */
package com.ellaza.android.viewer.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cn.com.mirarex.android.navidog.R;

import java.util.ArrayList;
import java.util.List;

public class DividedStackDrawable extends Drawable {

	private List<Drawable> items = new ArrayList<Drawable>();
	private ArrayList<Rect> layoutBounds = new ArrayList<Rect>();
	private ArrayList<Rect> tempBounds = new ArrayList<Rect>(); 
	private ArrayList<Rect> itemBounds = new ArrayList<Rect>();
	private DividerDrawable dividerDrawable = new DividerDrawable();
	private Drawable background;
	private boolean vertical;
	private boolean highlighted;
	private boolean showDividers = true;
	/**
	 * These hold results from the last draw, for callers to read after drawing.
	 */
	private int bottom;
	private int top;
	private int width;
	private int dividerHeight = 1;
	private boolean fullLengthDividers = false;
	private Context context;
	
	public DividedStackDrawable(Context context){
		this.context = context;
	}
	
	/**
	 * Removing and then inserting at the same index puts the new item in the old item's place; an
	 * index outside the list makes remove throw.
	 */
	public void replaceItem(int index, Drawable item){
		items.remove(index);
		if(index > items.size()){
			items.add(item);
		} else {
			items.add(index, item);
		}
	}
	
	public void addItem(Drawable item){
		items.add(item);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// With no items nothing is drawn, not even the background, and the divisions by
		// items.size() below are never reached.
		if (items.size() == 0) return;
		
		Rect bounds = getBounds();
		if (background != null) {
			background.setBounds(bounds);
			background.draw(canvas);
		}
		
		width = bounds.width();
		bottom = bounds.bottom;
		top = bounds.top;
		
		int height = bounds.height();
		int itemOffset = 0;
		int reminder = 0;
		int startX = 0;
		int startY = 0;
		// This local width is the slice width and hides the field that was just set from
		// bounds.width().
		int width = 0;
		int itemHeight = 0;
		// horizontal step between items, 0 when stacked vertically
		int stepX = 0;
		
		if (vertical) {
			// A vertical split gives one leftover pixel to each of the first items: height 100
			// with 3 items gives offset 33 and reminder 1, so heights are 34, 33 and 33.
			reminder = height % items.size();
			itemOffset = height / items.size();
			itemHeight = itemOffset;
			startX = 0;
			startY = 0;
			width = bounds.width();
		} else {
			// Horizontal slices each get width / n, and leftover pixels stay empty at the right;
			// width 100 with 3 items gives 33 each, ending at x 99.
			stepX = bounds.width() / items.size();
			reminder = 0;
			startX = 0;
			startY = 0;
			width = stepX;
			itemHeight = bounds.height();
		}
		
		// Slices start at 0,0, and this one Rect is moved after each item.
		Rect itemBounds = new Rect(startX, startY, startX + width, startY + itemHeight);
		
		int marginY = 0;
		if (fullLengthDividers) {
			marginY = 0;
		} else {
			// Short dividers cover the middle half of the height: for 80 px, marginY is 20, so the
			// divider runs from 20 to 60.
			marginY = height / 4;
		}
		
		// The list is cleared and refilled on every draw, and getItemBounds returns this same
		// list.
		this.itemBounds.clear();
		for (int i = 0; i < items.size(); i++) {
			int offset = itemOffset;
			if (vertical) {
				if (reminder > i) {
					offset ++;
				}
				itemBounds.bottom = itemBounds.top + offset;
			}
			
			// A copy is stored because itemBounds is moved in place for the next item.
			this.itemBounds.add(new Rect(itemBounds.left, itemBounds.top,
					itemBounds.right, itemBounds.bottom));
			
			Drawable drawable = items.get(i);
			drawable.setBounds(itemBounds);
			drawable.draw(canvas);
			if (showDividers) {
				if (vertical) {
					if (i != items.size() - 1) {
						// The divider covers the item's last dividerHeight rows, so it paints over
						// the item's own bottom edge.
						Rect dividerBounds = new Rect(0, itemBounds.bottom - dividerHeight, itemBounds.right, itemBounds.bottom);
						dividerDrawable.setBounds(dividerBounds);
						dividerDrawable.draw(canvas);
					}
				} else {
					if (i != items.size() - 1) {
						Rect dividerBounds = new Rect(itemBounds.right - 1, itemBounds.top + marginY, itemBounds.right, itemBounds.bottom - marginY);
						dividerDrawable.setBounds(dividerBounds);
						dividerDrawable.draw(canvas);
					}
				}
			}
			// In vertical mode stepX is 0 and offset moves down; in horizontal mode offset is 0
			// and stepX moves right.
			itemBounds.offset(stepX, offset);
		}
	}
	
	public int getBottom() {
		return bottom;
	}

	
	public ArrayList<Rect> getItemBounds() {
		return itemBounds;
	}
	
	public int getTop() {
		return top;
	}

	public int getWidth() {
		return width;
	}
	
	public boolean isVertical() {
		return vertical;
	}
	
	public boolean isFullLengthDividers() {
		return fullLengthDividers;
	}
	
	public void removeItem(int index){
		items.remove(index);
	}
	
	public void setBackground(Drawable background) { // 设置整体背景
		this.background = background;
	}
	
	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}
	
	public void setHighlighted(boolean highlighted) { // 高亮设置
		this.highlighted = highlighted;
	}
	
	public void setShowDividers(boolean showDividers) {// 分隔条
		this.showDividers = showDividers;
	}
	
	public void setFullLengthDividers(boolean fullLengthDividers) {
		this.fullLengthDividers = fullLengthDividers;
	}
	
	/**
	 * The given list itself is kept, so later addItem or removeItem calls change the caller's
	 * list.
	 */
	public void setItems(ArrayList<Drawable> items) {
		this.items = items;
	}
	

	
	/**
	 * It is stateful and onStateChange returns true, so each state change is reported as a change
	 * in appearance.
	 */
	@Override
	public boolean isStateful() {
		return true;
	}
	
	@Override
	protected boolean onStateChange(int[] state) {
		return true;
	}
	
	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
	
	// 内部画一个高亮与普通两种状态的分隔条
	class DividerDrawable extends Drawable {

		@Override
		public void draw(Canvas canvas) {
			int color;
			// The color is picked on each draw from the outer highlighted flag, using a new Paint
			// each time.
			if (highlighted) {
				color = context.getResources().getColor(R.color.LC6);
			} else {
				color = context.getResources().getColor(R.color.divided_line_v);
			}
			Paint paint = new Paint();
			paint.setColor(color);
			canvas.drawRect(getBounds(), paint);
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

	}
}
