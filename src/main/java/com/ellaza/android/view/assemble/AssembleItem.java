/*
 * Defines the base for a list item that draws itself onto a Canvas inside two rectangles.
 * dividerRect is the fill and content area; bounds is that area plus dividerPadding added below it
 * while the divider is shown. setSize sets both rectangles from the current origin, and offset
 * moves both; each then rebuilds clipRegion, which is bounds minus dividerRect. draw paints the
 * fill, then the press color, then the subclass content clipped to dividerRect, then the divider
 * strip. A BoundsListener is told about redraw areas when selection or clickability changes after
 * the first draw, and when a subclass calls notifyDividerChanged.
 */
package com.ellaza.android.view.assemble;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

import androidx.annotation.ColorInt;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

public abstract class AssembleItem implements SelectableItem {
	/** 表示不填充的颜色值 */
	public static final int NO_COLOR = -1024;
	// 分隔条默认高度
	private final int dividerHeight = LayoutUtils.getPxByDimens(R.dimen.unit_divider_height);
    /** 分割线宽度 */
    protected final int dividerLevelHeight = LayoutUtils.getPxByDimens(R.dimen.unit_divider_level_height);
    /** 默认不选中 */
    private boolean selected = false;
    /** 默认不可单击 */
    private boolean clickable = false;
    /** 默认不显示下分隔条 */
    private boolean dividerShown = false;
    /**
     * 显示分隔条时追加的高度
     */
    private int dividerPadding = dividerHeight;
    /**
     * The top and bottom margins are only stored and returned here; no drawing code in this class
     * reads them.
     */
    private int marginTop = 0;
	/** 底边空白区域 */
	private int marginBottom = 0;
	private ItemClickListener clickListener;
	/**
	 * These colors are read from resources when the field initializers run, so GlobalUtil's
	 * context must be ready before any item is constructed.
	 */
	private int backgroundColor = GlobalUtil.getContext().getResources().getColor(R.color.BC16);
	private int dividerColor = GlobalUtil.getContext().getResources().getColor(R.color.system_gray);
	private int pressColor = GlobalUtil.getContext().getResources().getColor(R.color.pressing_color_of_list);
	/**
	 * drawBackground paints this color over dividerRect unless the item is selected or the color
	 * is NO_COLOR.
	 */
	private int fillColor = Color.WHITE;
	/**
	 * Created only when updateClipRegion runs with the divider shown. It holds the strip that
	 * drawDivider paints.
	 */
	private Region clipRegion;
	protected BoundsListener listener;
	/**
	 * Set only by draw and never cleared here, so setSelected and setClickable notify nobody
	 * before the first draw.
	 */
	private boolean drawing = false;
	/**
	 * Captured once at construction, so getHashId returns the same value for the whole life of the
	 * item.
	 */
	private int identityHash = System.identityHashCode(this);
	// 整个Item占用的矩形区域
	private Rect bounds = new Rect();
	/**
	 * This is the content and fill area. bounds equals it, extended downward by dividerPadding
	 * while the divider is shown.
	 */
	private Rect dividerRect = new Rect();
    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 内容绘制原点Y坐标偏移值。默认为0 */
	protected int contentOffset;
	/** 内容区域宽度 */
	protected int contentWidth;
	protected Paint debugPaint;

	/**
	 * The divider paint takes dividerColor only here, so later color changes would not reach it.
	 * debugPaint stays null unless debug mode is on, so subclasses must check it before use.
	 */
	public AssembleItem() {
		dividerPaint.setColor(dividerColor);
		dividerPaint.setStrokeWidth(dividerLevelHeight);
		if (GlobalUtil.isDebugMode()) {
			debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			debugPaint.setColor(Color.BLUE);
			debugPaint.setStyle(Paint.Style.STROKE);
		}
	}

	/**
	 * 准备
	 */
	protected void onPrepare() {
	}

	/**
	 * 重置，清空数据
	 */
    public void onReset() {

	}

    /**
     * 更新分隔条区域：整体区域去掉 dividerRect 后剩余的部分
     */
    private void updateClipRegion() {
        // When the divider is hidden, the region keeps its last value; drawDivider reads it only
        // when the divider is shown.
        if (isDividerShown()) {
            if (clipRegion == null) {
                clipRegion = new Region();
            }
            clipRegion.setEmpty();
            clipRegion.set(bounds);
            // For example, bounds (0,50,100,100) minus dividerRect (0,50,100,90) leaves the strip
            // (0,90,100,100).
            clipRegion.op(dividerRect, Region.Op.DIFFERENCE);
            if (Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)) {
                Log.i(LogTag.ASSEMBLE, "分隔条区域:%s", clipRegion);
            }
        }
    }

	// 通知边界变化
	private void notifyBoundsChanged() {
		if (drawing && listener != null) {
			listener.onBoundsChanged(getBounds());
		}
	}

	/**
	 * 位移到指定坐标
	 * 
	 * @param x 指定x坐标，X轴位移值
	 * @param y 指定y坐标，Y轴位移值
	 */
	public void offset(int x, int y) {
		
		// Both rectangles move to the same top-left corner and keep their size. For example,
		// bounds (0,50,100,100) after offset(10,0) becomes (10,0,110,50).
		int height = dividerRect.height();
		int width = dividerRect.width();
		dividerRect.set(x, y, x + width, y + height);
		
		height = bounds.height();
		width = bounds.width();
		bounds.set(x, y, x + width, y + height);
		
		// 由于position改变，也要更新裁剪区域
		updateClipRegion();
	}

	/**
	 * 设置填充色，请注意并非背景色。填充在 {@link #getDividerRect()} 的区域内
	 * 
	 * @param color 16进制颜色找，可透明
	 */
	public void setFillColor(@ColorInt int color) {
		fillColor = color;
	}

	/**
	 * 设置背景色，请注意并非填充色。用于填充分隔条区域
	 * 
	 * @param backgroundColor 背景色
	 */
	public void setBackgroundColor(@ColorInt int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * 设置分隔条高度
	 * 
	 * @param dividerPadding 分割条宽度（内边距）
	 */
	public void setDividerPadding(int dividerPadding) {
		this.dividerPadding = dividerPadding;
	}

	/**
	 * 设置上边距
	 * 
	 * @param marginTop 上边距
	 */
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	/**
	 * 设置底边空白区域
	 * 
	 * @param marginBottom 底边空白区域
	 */
	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

    /**
     * 当子类修改了分割条区域时调用
     */
    protected void notifyDividerChanged() {
		// 通知divider区域变化
		if (listener != null) {
			// This passes the live dividerRect rather than bounds, and it fires whether or not
			// draw has run yet.
			listener.onBoundsChanged(getDividerRect());
		}
    }

	/**
	 * 设置边界监听
	 */
	public void setListener(BoundsListener listener) {
		this.listener = listener;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		// 刷新重绘
		notifyBoundsChanged();
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
		notifyBoundsChanged();
	}

	public void setClickListener(ItemClickListener listener) {
		clickListener = listener;
	}

	/**
	 * 选中状态的背景色
	 * 
	 * @param pressColor 选中背景色
	 */
	public void setPressColor(int pressColor) {
		this.pressColor = pressColor;
	}

    /**
     * 是否显示分隔条。默认不显示
     */
    public void setDividerShown(boolean shown) {
        this.dividerShown = shown;
    }

    public boolean isDividerShown() {
        return dividerShown;
    }

    /**
     * 设置固定大小
     */
    protected void setSize(int width, int height) {
        Rect r = bounds;
        int offsetX = r.left;
        int offsetY = r.top;
        // With height 0 the divider is forced off, so bounds gets no extra padding and also ends
        // up with zero height.
        if (height == 0) {
            // 高度为0，强制不显示分割条
            setDividerShown(false);
        }
        // For example, with origin (0,50), size 100x40, divider shown and padding 10: dividerRect
        // becomes (0,50,100,90) and bounds becomes (0,50,100,100).
        dividerRect.set(offsetX, offsetY, offsetX + width, offsetY + height);
        if (isDividerShown()) {
            height += getDividerPadding();
        }
		bounds.set(offsetX, offsetY, offsetX + width, offsetY + height);

		// 由于position改变，也要更新裁剪区域
		updateClipRegion();
	}

	/**
	 * 获取内容区域宽度
	 */
	public final int getContentWidth() {
		return contentWidth;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * The tap coordinates are ignored; any tap inside the item is treated as a click.
	 */
	@Override
	public void onTap(int x, int y) {
		onClick();
	}

	@Override
	public void onStateChange(int from, int to, int via) {
	}

	@Override
	public int getPressColor() {
		return pressColor;
	}

	@Override
	public boolean isClickable() {
		return clickable;
	}

	/**
	 * 绘制内容
	 */
	protected abstract void drawContent(Canvas canvas);

	protected void drawBackground(Canvas canvas) {
		// 选中时不绘制填充
		if (isSelected()) {
			return;
		}
		// 填充没颜色，没有必要
		if (getFillColor() == NO_COLOR) {
			return;
		}
		// 保存
		int sc1 = canvas.save();
		canvas.clipRect(getDividerRect());
		canvas.drawColor(getFillColor());
		// 恢复
		canvas.restoreToCount(sc1);
	}

	/**
	 * 绘制分隔条
	 * 
	 * @param canvas
	 */
    protected void drawDivider(Canvas canvas) {
        if (isDividerShown()) {
            // 保存
            int sc1 = canvas.save();
            // clipRegion must already exist here, which requires that setSize or offset ran while
            // the divider was shown.
            Rect bounds = clipRegion.getBounds();
            // The level line runs along the top edge of the strip, from its left edge to
            // contentWidth rather than to the strip's right edge.
            int startX = bounds.left;
            int startY = bounds.top;

			// 裁剪分隔条区域
			canvas.clipRect(bounds);
            // 填充底边分隔条颜色
            canvas.drawColor(getBackgroundColor());
            // 分割level 线
            canvas.drawLine(startX, startY, contentWidth, startY, dividerPaint);
            if (Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)) {
                Log.i(LogTag.ASSEMBLE, "分割 level 线,startX:%s, startY:%s, stopX:%s, stopY:%s", startX, startY, contentWidth, startY);
            }
            // 恢复
            canvas.restoreToCount(sc1);
        }
    }

    /**
     * 取得填充矩形区域的副本
     */
    protected Rect copyDividerRect() {
        // A new Rect is returned so that clipping code cannot change the item's own dividerRect.
        return new Rect(dividerRect);
    }

    /**
	 * 选中时绘制按下效果
	 * 
	 * @param canvas 画布
	 */
	protected void drawSelection(Canvas canvas) {
		if (isSelected()) {
			int sc = canvas.save();
			canvas.clipRect(copyDividerRect());
			// 普通单项列表背景色
			canvas.drawColor(getPressColor());
			// A second fixed color is laid over the press color on every selected draw.
			canvas.drawColor(Color.parseColor("#0D000000"));
			canvas.restoreToCount(sc);
		}
	}

	/**
	 * 获取填充色
	 * 
	 * @return 16进制颜色值
	 */
	public int getFillColor() {
		return fillColor;
	}

	@Override
	public void onClick() {
		if (clickListener != null) {
			clickListener.onItemClick(this);
		}
	}

	/**
	 * 填充及内容绘制区域
	 * 
	 * @return 分割条区域
	 */
	public Rect getDividerRect() {
		// This returns the live field, so a caller that changes it changes the item's layout.
		return dividerRect;
	}

	/**
	 * 渲染区域矩形，即内容和分隔条区域的总和
	 * 
	 * @return 渲染矩形区域
	 */
	public Rect getBounds() {
		return bounds;
	}

	/**
	 * 获取背景色
	 * 
	 * @return 颜色位图值，如0xffffff
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * 获取分隔条宽度（内边距）
	 * 
	 * @return 分隔条为0表示不存在分隔条
	 */
	protected int getDividerPadding() {
		return dividerPadding;
	}

	/**
	 * 获取上边距
	 */
    protected int getMarginTop() {
		return marginTop;
	}

	/**
	 * 获取底边的空白区域
	 */
	public int getMarginBottom() {
		return marginBottom;
	}

	/**
	 * 返回当前item的身份哈希码
	 */
	public final int getHashId() {
		return identityHash;
	}

	public ItemClickListener getClickListener() {
		return clickListener;
	}

	/**
	 * 获取原点Y坐标偏移值。它加上 {@link #getBounds()} 的y坐标，是内容绘制的原点，更详细的情况见
	 * {@link #contentOffset}
	 */
	public final int getContentOffset() {
		// For example, with contentOffset 0, the divider shown and padding 10, the result is 10;
		// with the divider hidden, it is 0.
		if (isDividerShown()) {
			return contentOffset + getDividerPadding();
		} else {
			return contentOffset;
		}
	}

	/**
	 * 布局发生变化
	 */
	protected abstract void onLayoutChanged();

	public final void draw(Canvas canvas) {
		// The outer save and restore keep every clip and paint inside bounds and leave the
		// caller's canvas state unchanged afterward.
		int sc = canvas.save();
		Rect clip = getBounds();
		canvas.clipRect(clip);
		// 绘制状态开始
		drawing = true;
		drawBackground(canvas);
		drawSelection(canvas);

		// The inner save limits only the content to dividerRect. Restoring before drawDivider lets
		// the divider paint in the strip below it.
		int sc1 = canvas.save();
		canvas.clipRect(getDividerRect());
		drawContent(canvas);
		// 绘制内容之后，恢复至填充区域以外，绘制上分隔条
		canvas.restoreToCount(sc1);
		drawDivider(canvas);

		canvas.restoreToCount(sc);
	}

	public interface ItemClickListener {

		/**
		 * 单击
		 * 
		 * @param item 被点击对象
		 */
		void onItemClick(AssembleItem item);
	}

}
