/*
 * Draws a pull-up (next page) indicator: an icon followed by one line of text, centred
 * horizontally and placed bottomPadding below the top of its bounds. onPullStateChanged switches
 * between an arrow RotateDrawable and a looping loading RotateDrawable and sets the matching text.
 * draw rebuilds the layout on every call. A shared callback turns child invalidations into
 * invalidations of this drawable, so the animations redraw it. setPage prepares the text for
 * PULL_START, and setText lets callers replace the text directly.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.drawable.RotateDrawable;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.search.pullhelper.PullIndicatorDrawable;
import com.ellaza.android.viewer.search.pullhelper.RecyclerViewPullHelper.PullState;

/**
 * <p>Title: PullUpDrawable.java<／p>
 * <p>Description: 上拉翻页<／p>
 */
public class PullUpDrawable extends PullIndicatorDrawable {
	/** 箭头的Drawable  */
	private RotateDrawable arrowDrawable = new RotateDrawable();
	/** 环形Drawable  */
	private RotateDrawable loadingDrawable = new RotateDrawable();
	/** 当前显示的Drawable  */
	private Drawable currentDrawable;
	/** 箭头的Rect  */
	private Rect iconRect = new Rect(0, 0, 50, 50);
	/** 文字显示 */
	private String text = "";
	/** 文字的Rect  */
	private Rect textRect = new Rect();
	private TextPaint textPaint;
	/** 文字的颜色  */
	private int textColor;
	/** 图标和文字之间的间隔  */
	private int margin;
	/** 图标距顶部的距离 */
	private int bottomPadding; 
	/** 当前页数的文字 */
	private String pageText = "";
	/** 拉到最高点时的文字  */
	private final String loadingNextText;
	/** 翻页事件触发后的文字  */
	private final String loadingText;
	
	/**
	 * Child invalidations are passed on through invalidateSelf so rotating frames redraw the
	 * indicator; schedule and unschedule requests do nothing.
	 */
	private final Callback callback = new Callback() {
		@Override
		public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
			// 默认空实现
		}
		@Override
		public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
			// 默认空实现
		}
		@Override
		public void invalidateDrawable(@NonNull Drawable who) {
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> NormalPullDrawable draw");
				LogUtil.printConsole(" -->> NormalPullDrawable draw");
			}
			invalidateSelf();
		}
	};

	/**
	 * bottomPadding starts as the CT7 dimension, and setSize replaces the initial 50x50 icon rect
	 * with 20x20; the arrow is the first icon shown.
	 */
	public PullUpDrawable() {
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		currentDrawable = arrowDrawable;
		loadingText  = GlobalUtil.getResources().getString(R.string.loading);
		loadingNextText  = GlobalUtil.getResources().getString(R.string.loading_next);
		setContentDrawable(GlobalUtil.getResources().getDrawable(R.drawable.icon_search_list_page_up_land));
		bottomPadding = LayoutUtils.getPxByDimens(R.dimen.CT7);
		setSize(20, 20);
		this.arrowDrawable.setCallback(callback);
		this.loadingDrawable.setCallback(callback);
	}
	
	/**
	 * <p>Description: 将每个Rect的top和left偏移，将其的top和left设为0<／p>
	 *
	 * @param rects 需要处理的Rect
	 */
	private void offsetToOrigin(Rect... rects) {
		// iconRect is offset in place during each draw, so resetting it to the origin keeps the
		// offsets from building up; textRect loses the negative top that getTextBounds reports
		// above the baseline.
		for (Rect rect : rects) {
			rect.offset(-rect.left, -rect.top);
		}
	}

	@Override
	public void onPullStateChanged(PullState type) {
		// NORMAL and PULL_STOP just stop both animations without changing the icon or text; every
		// state ends with a redraw.
		switch (type) {
		case NORMAL: // 正常状态
			loadingDrawable.clearAnimator();
			arrowDrawable.clearAnimator();
			break;
		case PULL_START: // 正开始上（下）拉
			setText(pageText);
			loadingDrawable.clearAnimator();
			currentDrawable = arrowDrawable;
			// revert is called only when the arrow is not already in the UP rotate state.
			if (arrowDrawable.getRotateState() != RotateDrawable.RotateState.UP) {
				arrowDrawable.revert();
			}
			break;
		case PULL_LIMIT: // 上（下）拉到最高点
			// Here the text is set before the arrow starts rotating; the limit text replaces the
			// page text.
			setText(loadingNextText);
			loadingDrawable.clearAnimator();
			currentDrawable = arrowDrawable;
			arrowDrawable.start();
			break;
		case PULL_CALL: // 拉的事件触发了
			arrowDrawable.clearAnimator();
			currentDrawable = loadingDrawable;
			// From here on the loading drawable is shown and loops until a later state clears it.
			loadingDrawable.loop();
			setText(loadingText);
			break;
		case PULL_STOP: // 触发事件后重置
			loadingDrawable.clearAnimator();
			arrowDrawable.clearAnimator();
			break;
		}
		invalidateSelf();
	}

	/**
	 * <p>Description: 设置箭头或者环形的大小<／p>
	 *
	 * @param width 宽度
	 * @param height 高度
	 */
	public void setSize(int width, int height) {
		iconRect.right = iconRect.left + width;
		iconRect.bottom = iconRect.top + height;
		invalidateSelf();
	}
	
	/**
	 * <p>Description: 上拉的时候显示是第几页<／p>
	 *
	 * @param page
	 */
	public void setPage(int page) {
		pageText = GlobalUtil.getResources().getString(R.string.current_is_page, page);
		invalidateSelf();
	}
	
	@Override
	public void draw(@NonNull Canvas canvas) {
		Rect rect = getBounds();
		textPaint.getTextBounds(text, 0, text.length(), textRect);
		offsetToOrigin(textRect, iconRect);
		// Example: bounds 0 to 300 wide, text 80 wide, a 20 px icon and a margin of 8 give left =
		// (0 + 300 - 80 - 20 - 8) / 2 = 96; the icon covers 96-116 and the text 124-204.
		int left = (rect.left + rect.width() - textRect.width() -
				iconRect.width() - margin) / 2;
		// The icon hangs from the top of the bounds: with a top of 0 and a bottomPadding of 8, its
		// top is at 8.
		iconRect.offset(left, rect.top + bottomPadding);
		textRect.offset(iconRect.right + margin, 0);
		// textRect was moved only horizontally; getCenter sets its position relative to iconRect.
		LayoutUtils.getCenter(iconRect, textRect, 2);
		currentDrawable.setBounds(iconRect);
		currentDrawable.draw(canvas);
		// The color is 0, fully transparent, until setTextColor is called.
		textPaint.setColor(textColor);
		canvas.drawText(text, textRect.left, textRect.bottom -
				LayoutUtils.distanceOfBaselineAndBottom(textPaint), textPaint);
	}
	
	/**
	 * <p>Description: 设置文字和图标之间的间距<／p>
	 *
	 * @param margin
	 */
	public void setMargin(int margin) {
		this.margin = margin;
		invalidateSelf();
	}
	
	/**
	 * <p>Description: 修改loading样式<／p>
	 *
	 * @param drawable 修改后的loading图片
	 */
	public void setLoadingDrawable(Drawable drawable) {
		// No invalidateSelf here; the new loading image shows when the indicator is next drawn.
		loadingDrawable.setContentDrawable(drawable);
	}
	
	/**
	 * <p>Description: 修改图标距顶部的距离<／p>
	 */
	public void setBottomPadding(int paddingBottom) {
		this.bottomPadding = paddingBottom;
		invalidateSelf();
	}
	
	/**
	 * <p>Description: 修改文字<／p>
	 *
	 * @param text
	 */
	public void setText(@NonNull String text) {
		// Empty or identical text is ignored, so an empty pageText on PULL_START keeps whatever
		// text was shown before.
		if (!TextUtils.isEmpty(text) && !text.equals(this.text)) {
			this.text = text;
			invalidateSelf();
		}
	}
	
	/**
	 * <p>Description: 修改文字颜色<／p>
	 *
	 * @param textColor
	 */
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidateSelf();
	}
	
	/**
	 * <p>Description: 修改文字大小<／p>
	 *
	 * @param textSize
	 */
	public void setTextSize(int textSize) {
		textPaint.setTextSize(textSize);
		invalidateSelf();
	}
	
	/**
	 * <p>Description: 设置自定义的图标<／p>
	 *
	 * @param drawable
	 */
	public void setContentDrawable(Drawable drawable) {
		this.arrowDrawable.setContentDrawable(drawable);
		invalidateSelf();
	}
}
