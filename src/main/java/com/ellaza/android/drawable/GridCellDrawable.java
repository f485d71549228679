/*
 * A stateful Drawable that caches cell width and height computed from its bounds, line count and
 * column count. A value of -1 marks each cached value as not computed. draw and resetItemSize
 * clear the cell sizes, and resetLines clears the line count, so the next lookup recomputes from
 * current values. Every state change invalidates the drawable.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class GridCellDrawable extends Drawable {
	private Rect bounds;
	private int itemWidth = -1, itemHeight = -1;

	/**
	 * 根据坐标，得到该坐标下的 个数
	 * 
	 * @param point
	 * @return 0 无
	 */
	public int getItemIndex(Point point) {
		return 0;
	}

	public GridCellDrawable() {
		// Keeps the Rect returned by getBounds at construction for the size computations.
		this.bounds = getBounds();
	}

	private Rect createRect(int i) {
		return new Rect();
	}

	protected void drawItem(Canvas canvas,int index){
		
	}

	private int getColumnNum() {
		return 0;
	}

	public void resetItemSize(){
		itemWidth = -1;
		itemHeight = -1;

		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE))
		Log.d(LogTag.DRAW, " -->> 重置后的bounds = " + super.getBounds());
	}
	private int lines = -1;
	
	public void resetLines(){
		lines = -1;
	}
	
	/**刷新cell高宽，主要是bounds，调用onDraw时先调用此方法
	 * 
	 */
	private void refreshItemSize(){
		itemWidth = -1;
		itemHeight = -1;
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE))
			Log.ds(LogTag.DRAW, " -->> bounds = " + bounds );
	}
	
	@Override
	public void draw(Canvas canvas) {
		refreshItemSize();
		drawFrame(canvas);
		drawItems(canvas);
	}
	
	
	/**
	 * 不实现
	 */
	@Override
	public void setAlpha(int alpha) {
		
	}

	/**
	 * 不实现
	 */
	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	/**
	 * 不实现
	 */
	@Override
	public int getOpacity() {
		return 0;
	}
	
	

	private void drawItems(Canvas canvas) {

	}
	
	private void drawFrame(Canvas canvas) {
		
	}
	
	private void drawOverlay(Canvas canvas){
		
	}

	private int getItemHeight() {
		if (itemHeight != -1) {
			return itemHeight;
		}
		// With bounds height 300 and 3 lines, each cell is 100 high.
		int height = bounds.height() / getLines();
		itemHeight = height;
		// A zero height stays cached as 0, but 1 is returned to the caller.
		if (height == 0) {
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE))
				Log.d(LogTag.DRAW, " -->> itemHeight == 0:bounds = " + bounds + ",getLines() = " + getLines());
			height = 1;
		}
		return height;
	}
	
	private int getItemWidth(){
		if (itemWidth != -1) {
			return itemWidth;
		}
		itemWidth = bounds.width()/ getColumnNum();
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE))
			Log.d(LogTag.DRAW, " -->> itemWidth = 0:bounds = " + bounds + ",getColumnNum() = " + getColumnNum());
		return itemWidth;
	}
	
	private int getLines() {
		return lines;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		invalidateSelf();
		return true;
	}
	
	@Override
	public boolean isStateful() {
		return true;
	}
}
