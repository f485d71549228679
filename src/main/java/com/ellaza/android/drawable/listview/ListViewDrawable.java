/*
 * Draws a vertical list onto one canvas: an optional background, an optional title row, then each
 * item as a text row with a gap row before it, where the first item gets a gap only when a title
 * sits above it. draw walks downward with the drawY cursor and drawIndex, which the private draw
 * helpers read and advance, so they must run in that order within one draw. Item drawables are
 * created lazily during draw, and handleTouch maps a touch y to an index through getPositionAt,
 * marks that cached drawable pressed and reports a click on release, so draw must have run for the
 * current items before touches arrive.
 */
package com.ellaza.android.drawable.listview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.drawable.BackgroundTextDrawable;
import com.ellaza.android.drawable.StateShapeDrawable;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;
import java.util.List;

public class ListViewDrawable extends SimpleDrawable {

	public interface OnItemClickListener {
		/**
		 * 点击某一项时被调用
		 * @param position	点击位置(从0开始计数)
		 * @param item		该项的标题
		 */
		public void onItemClick(int position, String item);
	}
	
	/**
	 * 表明当前无选中项
	 */
	public static final int NO_SELECTION = -1;
	
	/**
	 * Takes priority over backgroundColor when painting; each of the two setters clears the other.
	 */
	private Drawable background;

	// -1 表示不绘制背景颜色
	private int backgroundColor = -1;

	/**
	 * Absolute y where the next row starts; reset to bounds.top at the start of draw and advanced
	 * by each draw helper.
	 */
	private int drawY = 0;
	
	/**
	 * Index into items of the row that draw is about to paint.
	 */
	private int drawIndex = 0;
	
	/**
	 * Starts at -1; getMinimumHeight recomputes it on every call, and draw overwrites it with the
	 * final drawY.
	 */
	private int minimumHeight = -1;

	
	/**
	 * Per-row drawables kept across draws and indexed like items; handleTouch sets pressed and
	 * normal states on them.
	 */
	private List<BackgroundTextDrawable> itemDrawables = new ArrayList<BackgroundTextDrawable>();
	
	/**
	 * Painted into each gap row; overrides rowBackgroundColor, and each of the two setters clears
	 * the other.
	 */
	private Drawable rowBackground;

	// -1 表示不绘制列表项间隔颜色
	private int rowBackgroundColor = -1;

	/**
	 * Height of the gap row placed before an item, including the gap between the title and the
	 * first item.
	 */
	private int rowHeight;
	
	private int itemHeight;

	/**
	 * Row hit by the current touch-down, or NO_SELECTION when no press is active.
	 */
	private int pressedIndex = NO_SELECTION;

	private OnItemClickListener itemClickListener;
	
	/**
	 * Height of the title row; only used while hasTitle is true.
	 */
	private int titleHeight;

	/**
	 * 标出Title项
	 */
	private BackgroundTextDrawable titleItem;

	private String title;

	private ArrayList<String> items = new ArrayList<String>();

	private int titleTextSize;
	
	private StateShapeDrawable stateBackground;

	private int itemTextSize;
	
	private int itemTextColor;

	private int itemTitleColor;

	private int itemOffsetX;

	private int titleTextColor;
	

	/**
	 * Fills the whole bounds either with the background drawable, which gets this drawable's state
	 * and bounds, or with backgroundColor; with neither set nothing is painted.
	 */
	private void drawBackground(Canvas canvas) {
		if (background != null) {
			background.setState(this.getState());
			background.setBounds(getBounds());
			background.draw(canvas);
		} else if (backgroundColor != -1) {
			// The paint is also used by other draw steps, so its color is put back afterwards.
			final int oldColor = paint.getColor();

			paint.setColor(backgroundColor);
			canvas.drawRect(getBounds(), paint);
			paint.setColor(oldColor);
		}

	}

	/**
	 * Paints one full-width gap row at drawY and always advances drawY by rowHeight, even when
	 * neither a drawable nor a color is set.
	 */
	private void drawRowBackground(Canvas canvas) {
		Rect bounds = this.getBounds();
		Rect rect = new Rect(bounds.left, drawY, bounds.right, drawY + rowHeight);
		if (rowBackground != null) {
			rowBackground.setBounds(rect);
			this.rowBackground.draw(canvas);
		} else if (rowBackgroundColor != -1) {
			final int oldColor = paint.getColor();
			paint.setColor(rowBackgroundColor);
			canvas.drawRect(rect, paint);
			paint.setColor(oldColor);
		}
		drawY += rowHeight;
	}
	
	/**
	 * Places the row at drawIndex between drawY and drawY + itemHeight across the full width, then
	 * advances drawY; past the last item it returns without moving drawY.
	 */
	private void drawItem(Canvas canvas) {
		if (drawIndex >= items.size()) {
			return;
		}
		// Cached drawables are reused by index. setItems clears the cache. Text, style and bounds
		// are refreshed on every draw.
		BackgroundTextDrawable itemDrawable;
		if (drawIndex < itemDrawables.size()) {
			itemDrawable = itemDrawables.get(drawIndex);
		} else {
			// Appended in order, so each cached index lines up with its item.
			itemDrawable = new BackgroundTextDrawable();
			itemDrawable.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.data_store_item_land_bg));
			itemDrawables.add(itemDrawable);
		}
		itemDrawable.setTextSize(itemTextSize);
		itemDrawable.setTextWithMaxWidth(items.get(drawIndex), itemTextColor);
		itemDrawable.setOffsetX(itemOffsetX);
		Rect bounds = this.getBounds();

		itemDrawable.setBounds(bounds.left, drawY, bounds.right, drawY + itemHeight);
		itemDrawable.draw(canvas);
		
		drawY += itemHeight;
	}
	
	/**
	 * Places the title row at drawY and advances drawY by titleHeight; with no title it does
	 * nothing. titleItem must be set through setTitleItem before a non-empty title is drawn.
	 */
	private void drawTitle(Canvas canvas) {
		if (!hasTitle()) {
			return;
		}
		Rect bounds = this.getBounds();

		Drawable bg = titleItem;

		bg.setBounds(bounds.left, drawY, bounds.right, drawY + titleHeight);
		
		drawY += titleHeight;
		
		// A size of zero or below leaves titleItem with whatever text size it already has.
		if (titleTextSize > 0) {
			titleItem.setTextSize(titleTextSize);
		}
		titleItem.setTextWithMaxWidth(title, titleTextColor);
		
		titleItem.draw(canvas);
	}

	private Drawable getStateBackground() {
		if (stateBackground != null) {
			return stateBackground;
		}
		stateBackground = new StateShapeDrawable();
		
		StateShapeDrawable.ShapeStyle normalStyle = new StateShapeDrawable.ShapeStyle();
		normalStyle.setFillColor(LayoutUtils.getColorById(R.color.transparent));
		stateBackground.setNormalStyle(normalStyle);
		
		StateShapeDrawable.ShapeStyle pressedStyle = new StateShapeDrawable.ShapeStyle();
		pressedStyle.setFillColor(LayoutUtils.getColorById(R.color.BC21));
		stateBackground.setPressedStyle(pressedStyle);
		
		return stateBackground;
	}

	/**
	 * Sums the same heights draw uses, counted from the top. E.g. title 40, gap 2, item 60 and
	 * three items: 40 + 3 × (2 + 60) = 226; without a title: 60 + 2 × (2 + 60) = 184.
	 */
	private void computeMinimumHeight() {
		minimumHeight = 0;
		if (hasTitle()) {
			minimumHeight += titleHeight;
		}
		boolean first = true;
		for (String item : items) {
			// Same rule as in draw: a gap precedes every item except the first, unless a title
			// sits above the first.
			if (!first || hasTitle()) {
				minimumHeight += rowHeight;
			}
			minimumHeight += itemHeight;
			first = false;
		}

	}

	/**
	 * Title presence, as judged by StringUtil.isNull, switches both the title row and the gap
	 * above the first item.
	 */
	private boolean hasTitle() {
		return !StringUtil.isNull(title);
	}

	public void setTitleTextSize(int titleTextSize) {
		this.titleTextSize = titleTextSize;
		this.invalidateSelf();
	}
	
	public void setTitleItem(BackgroundTextDrawable titleItem) {
		this.titleItem = titleItem;
		this.invalidateSelf();
	}

	/**
	 * 设置title区域高度（以像素为单位）
	 * @param titleHeight
	 * @see LayoutUtils#getPxByDimens(int)
	 */
	public void setTitleHeight(int titleHeight) {
		this.titleHeight = titleHeight;
		this.invalidateSelf();
	}

	/**
	 * 添加列表项
	 * @param tobeAdded
	 */
	public void addItems(ArrayList<String> tobeAdded) {
		this.items.addAll(tobeAdded);
		invalidateSelf();
	}

	/**
	 * 添加单个列表项
	 * @param tobeAdded	待添加的单个列表项
	 */
	public void addItem(String tobeAdded) {
		this.items.add(tobeAdded);
		invalidateSelf();
	}

	/**
	 * 显示列表
	 */
	@Override
	public void draw(Canvas canvas) {
		// Layout restarts from the top of the bounds on every draw, so cursor values left by the
		// previous draw are discarded.
		drawY = this.getBounds().top;
		drawIndex = 0;
		drawBackground(canvas);
		drawTitle(canvas);
		boolean first = true;
		// The loop runs once per item; drawItem reads the current item through drawIndex, which is
		// advanced here.
		for (String str : items) {
			if (!first || hasTitle()) {
				drawRowBackground(canvas);
			}
			drawItem(canvas);
			++drawIndex;
			first = false;
			
		}
		// Holds the absolute y just below the last row, so it includes bounds.top.
		minimumHeight = drawY;
	}

	/**
	 * 获取列表的某项标题
	 * @param position	列表项的位置
	 * @see ListViewDrawable#getItem(int)
	 * @return	列表项的标题，位置无效时返回null
	 */
	public String getItemIfValid(int position) {
		// Range-checked counterpart of getItem for positions that may fall outside the list.
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}
	
	@Override
	public int getMinimumHeight() {
		computeMinimumHeight();
		return minimumHeight;
	}

	@Override
	public int getMinimumWidth() {
		// Width comes from a dimension resource and does not depend on the content.
		return LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE);
	}

	/**
	 * 获取指定位置的列表项的标题
	 * @param position	列表项的位置编号（从0开始计数）
	 * @return	列表项的标题
	 */
	public String getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to size - 1; getItemIfValid
		// returns null instead.
		return items.get(position);
	}

	@Override
	public void invalidateSelf() {
		super.invalidateSelf();
	}

	/**
	 * 获取某相对位置上的列表项
	 * @param relativeY	相对Y坐标
	 * @return	指定位置上的列表项，若该位置上无对应项，则返回{@link ListViewDrawable#NO_SELECTION}
	 */
	public int getPositionAt(int relativeY) {
		// Without a title, subtracting -rowHeight adds one gap: with gap 2 and item 60, y 61 gives
		// (61 + 2) / 62 = 1 and y 59 gives 61 / 62 = 0.
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ListViewDrawable relativeY = " + relativeY);
		}
		// relativeY is measured from the drawable's top. E.g. title 40, gap 2 and item 60: y 130
		// gives (130-40)/62 = 1. Each gap counts as part of the item below it. itemHeight must be
		// non-zero once y is past the title.
		int position = (hasTitle() && relativeY < titleHeight) ? NO_SELECTION
				: ((relativeY - (hasTitle() ? titleHeight : -rowHeight)) / (rowHeight + itemHeight));
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ListViewDrawable position = " + position);
		}
		// Positions past the last item become NO_SELECTION, e.g. title 40, gap 2, item 60 and
		// three items: y 400 gives (400 - 40) / 62 = 5.
		return position >= 0 && position < items.size() ? position : NO_SELECTION;
	}

	
	public String getTitle() {
		return title;
	}

	/**
	 * 处理点击事件
	 * @param event	点击事件
	 */
	public void handleTouch(MotionEvent event) {
		// Only DOWN, UP and CANCEL are handled; a MOVE leaves the pressed row highlighted wherever
		// the finger goes.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// event.getY() is used as relativeY, so it has to be measured from this drawable's
			// top. The get below relies on draw having created a drawable for this index.
			pressedIndex = getPositionAt((int) event.getY());
			if (pressedIndex != NO_SELECTION) {
				BackgroundTextDrawable drawable = itemDrawables.get(pressedIndex);
				drawable.setState(new int[] {
				android.R.attr.state_enabled,
				android.R.attr.state_pressed });
			}
			break;
		case MotionEvent.ACTION_UP:
			// The click goes to the row hit on DOWN, not the row under the finger on release, and
			// the pressed look is cleared before the listener runs.
			if (pressedIndex != NO_SELECTION) {
				BackgroundTextDrawable drawable = itemDrawables.get(pressedIndex);
				drawable.setState(new int[] {
				android.R.attr.state_enabled });
				if (itemClickListener != null) {
					itemClickListener.onItemClick(pressedIndex, items.get(pressedIndex));					
				}
			}
			// Reset so a later UP or CANCEL with no DOWN in between changes nothing.
			pressedIndex = NO_SELECTION;
			break;
			
		case MotionEvent.ACTION_CANCEL:
			// Cancel restores the normal look but reports no click.
			if (pressedIndex != NO_SELECTION) {
				BackgroundTextDrawable drawable = itemDrawables.get(pressedIndex);
				drawable.setState(new int[] {
				android.R.attr.state_enabled });
			}
			pressedIndex = NO_SELECTION;
		}
	}

	/**
	 * 移除某一列表项
	 * @param item	待移除的列表项
	 */
	public void removeItem(String item) {
		// List.remove(Object) drops only the first equal title; the cached drawables stay as they
		// are and take the shifted texts on the next draw.
		items.remove(item);

		invalidateSelf();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
	}

	/**
	 * 设置列表项
	 * @param items	列表项集合
	 */
	public void setItems(ArrayList<String> items) {
		// addAll copies the elements, so later changes to the caller's list do not affect this
		// one.
		this.items.clear();
		itemDrawables.clear();
		this.addItems(items);
	}
	
	/**
	 * 设置背景颜色
	 * @param backgroundColor	指定的背景颜色，默认为Color.WHITE
	 */
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		this.background = null;
		invalidateSelf();
	}
	
	/**
	 * 设置列表项标题字体大小
	 * @param textSize	指定的字体大小
	 */
	public void setItemTextSize(int textSize) {
		itemTextSize = textSize;
		invalidateSelf();
	}

	/**
	 * 设置列表项文字颜色
	 * @param textColor	指定的列表项文字颜色
	 */
	public void setItemTextColor(int textColor) {
		itemTextColor = textColor;
		invalidateSelf();
	}

	/**
	 * 设置列表项文字的左边距（以像素为单位）
	 */
	public void setItemOffsetX(int offsetX) {
		itemOffsetX = offsetX;
		invalidateSelf();
	}

	/**
	 * 设置title文字颜色
	 */
	public void setTitleTextColor(int textColor) {
		titleTextColor = textColor;
		invalidateSelf();
	}

	/**
	 * 设置列表项标题颜色
	 * @param textColor	指定的列表项标题颜色
	 */
	public void setItemTitleColor(int textColor) {
		itemTitleColor = textColor;
		invalidateSelf();
	}
	
	/**
	 * 设置背景图片
	 * @param background	指定的背景图片
	 */
	public void setBackgroundDrawable(Drawable background) {
		this.background = background;
		this.backgroundColor = -1;
		invalidateSelf();
	}
	
	/**
	 * 设置列表项背景颜色
	 * @param rowBackgroundColor	指定的列表项背景颜色
	 */
	public void setRowBackgroundColor(int rowBackgroundColor) {
		this.rowBackgroundColor = rowBackgroundColor;
		this.rowBackground = null;
		invalidateSelf();
	}
	
	/**
	 * 设置列表项背景图片
	 * @param rowBackground	指定的列表项背景图片
	 */
	public void setRowBackground(Drawable rowBackground) {
		this.rowBackground = rowBackground;
		this.rowBackgroundColor = -1;
		invalidateSelf();
	}

	/**
	 * 设置列表项之间的间隔
	 * @param rowHeight	指定的列表项之间的间隔
	 * @see LayoutUtils#dp2px(float)
	 */
	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
		invalidateSelf();
	}
	
	/**
	 * 设置列表项高度
	 * @param itemHeight	指定的列表项高度
	 * @see LayoutUtils#dp2px(float)
	 */
	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
		invalidateSelf();
	}

	/**
	 * 设置列表项点击事件监听器
	 * @param listener	指定的列表项点击事件监听器
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		// The listener does not affect drawing, so nothing is invalidated here.
		this.itemClickListener = listener;
	}

	/**
	 * 设置列表标题
	 * @param title	列表标题
	 */
	public void setTitle(String title) {
		// A title that StringUtil.isNull rejects removes both the title row and the gap above the
		// first item on the next draw.
		this.title = title;
		invalidateSelf();
	}
}
