/*
 * Draws a map bubble background with an icon centered above a single line of text, with the icon,
 * gap and text block centered vertically within the bounds. Both constructors and setContent go
 * through layoutText, which rebuilds the text layout and reads the gap size, so draw and the
 * minimum-size getters always see a layout that matches the current text. The background image is
 * set through the base class's setBackgroundDrawable and is painted first in draw.
 */
package com.ellaza.android.viewer.search.bubble;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;

/**
 * "到这去"气泡的背景
 */
public class GoHereDrawable extends BackgroundDrawable {
	private Drawable icon;
	private String text;
	/**
	 * Vertical gap in pixels between the icon's bottom and the text's reference point;
	 * getMinimumHeight also counts it.
	 */
	private int margin;
	private AutoSizeTextLayout layout;

	public GoHereDrawable() {
		icon = GlobalUtil.getContext().getResources().getDrawable(R.drawable.icon_go_here);
		text = "到这去";
		setBackgroundDrawable(GlobalUtil.getContext().getResources().getDrawable(R.drawable.map_index_bottom_back));
		layoutText();
	}

	public GoHereDrawable(String text, Drawable icon) {
		this.text = text;
		this.icon = icon;
		setBackgroundDrawable(GlobalUtil.getContext().getResources().getDrawable(R.drawable.map_index_bottom_back));
		layoutText();
	}

	private void layoutText() {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(LayoutUtils.getColorById(R.color.GO_HERE_FONT_COLOR_PORTRAIT));
		paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.GO_HERE_FONT_SIZE_PORTRAIT));
		TextSettings settings = new TextSettings(paint);
		settings.appendText(text);
		settings.setMaxLineCount(1);
		// The outer width is the text's own measured width in this paint, so the one-line layout
		// is exactly as wide as the text.
		settings.setOuterWidth((int) paint.measureText(text));
		layout = new AutoSizeTextLayout(settings);
		margin = LayoutUtils.getPxByDimens(R.dimen.MARGIN_GO_HERE);
	}

	public void setContent(String text, Drawable icon) {
		this.text = text;
		this.icon = icon;
		layoutText();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect bounds = getBounds();
		int totalWidth = bounds.width();
		int totalHeight = bounds.height();
		int contentWidth = icon.getIntrinsicWidth();
		int contentHeight = icon.getIntrinsicHeight();
		Rect iconBounds = new Rect();
		iconBounds.left = bounds.left + (totalWidth - contentWidth) / 2;
		// Centers the stacked block vertically: with height 100, icon 40, text 20 and margin 10,
		// the top offset is (100 - 70) / 2 = 15, so the icon spans 15..55 and the text starts at
		// 65.
		iconBounds.top = bounds.top + (totalHeight - (contentHeight + layout.getHeight() + margin)) / 2;
		// The right edge subtracts the same rounded-down half, so an odd leftover width (101 - 40
		// = 61, half 30) gives the icon 41 px instead of its intrinsic 40.
		iconBounds.right = bounds.right - (totalWidth - contentWidth) / 2;
		iconBounds.bottom = iconBounds.top + contentHeight;
		icon.setBounds(iconBounds);
		icon.draw(canvas);
		Point referencePoint = new Point(bounds.left + (totalWidth - layout.getWidth()) / 2, iconBounds.bottom + margin);
		layout.setAlignReferencePoint(referencePoint);
		layout.drawLayout(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	public int getMinimumHeight() {
		return layout.getHeight() + icon.getIntrinsicHeight() + margin;
	}

	@Override
	public int getMinimumWidth() {
		return layout.getWidth();
	}

	@Override
	public void invalidateSelf() {
		super.invalidateSelf();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		invalidateSelf();
		return true;
	}

	@Override
	public boolean setState(int[] stateSet) {
		invalidateSelf();
		return super.setState(stateSet);
	}

}
