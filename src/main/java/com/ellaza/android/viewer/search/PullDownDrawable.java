/*
 * Draws a pull-down indicator: a small icon followed by one line of text, centred horizontally and
 * sitting bottomPadding above the bottom of its bounds. onPullStateChanged picks which of two
 * RotateDrawables is current (the arrow, or the looping loading ring) and which text to show. draw
 * recomputes the whole layout from scratch on every call. Both children report invalidations
 * through one shared callback that re-invalidates this drawable, so their animation frames reach
 * the host. setPage supplies the text shown when a pull starts.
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
 * <p>Title: PullDownDrawable.java<／p>
 * <p>Description: 下拉刷新<／p>
 */
public class PullDownDrawable extends PullIndicatorDrawable {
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
	/** 拉的事件触发后的文字  */
	private final String loadingText;
	/** 当前页数的文字 */
	private String pageText = "";
	/** 拉到最高点时的文字  */
	private final String loadingPreText;
	/** 文字的Rect  */
	private Rect textRect = new Rect();
	private TextPaint textPaint;
	/** 文字的颜色  */
	private int textColor;
	/** 图标和文字之间的间隔  */
	private int margin;
	/**
	 * Distance from the icon's bottom edge to the bottom of the bounds; it starts as the CT7
	 * dimension in pixels.
	 */
	private int bottomPadding;
	
	/**
	 * Forwards child invalidations to invalidateSelf so the arrow's and ring's animation frames
	 * redraw this drawable; scheduling requests from the children are ignored.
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
	 * The arrow is current from the start, and setSize shrinks the icon rect from the 50x50 it is
	 * created with to 20x20.
	 */
	public PullDownDrawable() {
		loadingText = GlobalUtil.getResources().getString(R.string.loading);
		loadingPreText = GlobalUtil.getResources().getString(R.string.loading_pre);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		currentDrawable = arrowDrawable;
		setContentDrawable(GlobalUtil.getResources().getDrawable(R.drawable.icon_search_list_page_down_land));
		setSize(20, 20);
		bottomPadding = LayoutUtils.getPxByDimens(R.dimen.CT7);
		this.arrowDrawable.setCallback(callback);
		this.loadingDrawable.setCallback(callback);
	}
	
	/**
	 * <p>Description: 将每个Rect的top和left偏移，将其的top和left设为0<／p>
	 *
	 * @param rects 需要处理的Rect
	 */
	private void offsetToOrigin(Rect... rects) {
		for (Rect rect : rects) {
			// draw offsets iconRect in place on each call, so it must be moved back to the origin
			// first or the offsets would pile up across frames; for textRect this also removes the
			// negative top that getTextBounds gives for glyphs above the baseline.
			rect.offset(-rect.left, -rect.top);
		}
	}
	
	private void setText(String text) {
		// Empty and unchanged text are ignored, so if setPage was never called, PULL_START leaves
		// the previous text on screen.
		if (!TextUtils.isEmpty(text) && !text.equals(this.text)) {
			this.text = text;
			invalidateSelf();
		}
	}

	@Override
	public void onPullStateChanged(PullState type) {
		// NORMAL and PULL_STOP only stop both animations and keep the current icon and text; the
		// invalidateSelf at the end redraws in every state, even when setText changed nothing.
		switch (type) {
		case NORMAL: // 正常状态
			loadingDrawable.clearAnimator();
			arrowDrawable.clearAnimator();
			break;
		case PULL_START: // 正开始上（下）拉
			setText(pageText);
			loadingDrawable.clearAnimator();
			currentDrawable = arrowDrawable;
			// The arrow is turned back only when its rotate state is not already UP.
			if (arrowDrawable.getRotateState() != RotateDrawable.RotateState.UP) {
				arrowDrawable.revert();
			}
			break;
		case PULL_LIMIT: // 上（下）拉到最高点
			loadingDrawable.clearAnimator();
			currentDrawable = arrowDrawable;
			arrowDrawable.start();
			setText(loadingPreText);
			break;
		case PULL_CALL: // 拉的事件触发了
			arrowDrawable.clearAnimator();
			currentDrawable = loadingDrawable;
			// The ring replaces the arrow and keeps turning through loop until a later state
			// clears its animator.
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
	 * <p>Description: 拉动的时候显示是第几页<／p>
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
		// Example: with bounds 0 to 400 wide, text 100 wide, a 20 px icon and a margin of 10, left
		// = (0 + 400 - 100 - 20 - 10) / 2 = 135, so the icon covers 135-155 and the text 165-265,
		// leaving 135 on each side.
		int left = (rect.left + rect.width() - textRect.width() -
				iconRect.width() - margin) / 2;
		// The icon's bottom lands bottomPadding above the bottom of the bounds: a height of 100,
		// an icon of 20 and a padding of 8 put its top at 72.
		iconRect.offset(left, rect.top + rect.height() - iconRect.height() - bottomPadding);
		textRect.offset(iconRect.right + margin, 0);
		// Up to here textRect has only moved horizontally; its vertical placement comes from
		// getCenter relative to iconRect.
		LayoutUtils.getCenter(iconRect, textRect, 2);
		currentDrawable.setBounds(iconRect);
		currentDrawable.draw(canvas);
		// textColor is 0, which is fully transparent, until setTextColor is called.
		textPaint.setColor(textColor);
		// The baseline is raised above textRect.bottom by LayoutUtils.distanceOfBaselineAndBottom
		// for the current paint.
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
		// Unlike the other setters, this one requests no redraw, so the new image appears on the
		// next draw.
		loadingDrawable.setContentDrawable(drawable);
	}
	
	/**
	 * <p>Description: 修改下边距<／p>
	 */
	public void setBottomPadding(int paddingBottom) {
		this.bottomPadding = paddingBottom;
		invalidateSelf();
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
