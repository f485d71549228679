/*
 * Draws a full-width line along the top edge of its bounds and, unless setShowText(false) was
 * called, the "no more" string resource placed within the bounds. One paint serves both the line
 * and the text, so draw sets its color for each in turn.
 */
package com.ellaza.android.drawable.listview;

import android.graphics.Canvas;
import android.graphics.Rect;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

/**
 * 用于表示没有更多项的Drawable<br>
 * 默认显示表示没有更多项字符本行文字，也可选择不显示文字。
 * @see #setShowText(boolean)
 */
public class NoMoreDrawable extends SimpleDrawable {

	private Rect textBounds = new Rect();

	private String text = GlobalUtil.getResources().getString(R.string.no_more);

	private boolean showText = true;
	
	public NoMoreDrawable() {
		paint.setColor(LayoutUtils.getColorById(R.color.BC22));
		paint.setStrokeWidth(2);
		paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
	}

	/**
	 * 设置是否显示文字
	 * @param show	true:	显示表示无更多项的文字
	 * 				false:	不显示文字
	 */
	public void setShowText(boolean show) {
		showText  = show;
		invalidateSelf();
	}

	private int textColor = LayoutUtils.getColorById(R.color.BC22);

	/**
	 * 设置文字颜色
	 * @param textColor	颜色值
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidateSelf();
	}

	/**
	 * 显示顶部的线和文字
	 * @param canvas	画布
	 */
	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// The text is measured on every draw, and the measured rectangle goes through
		// LayoutUtils.getCenter with the bounds; its left and bottom then serve as the text
		// origin.
		paint.getTextBounds(text, 0, text.length(), textBounds);
		LayoutUtils.getCenter(bounds, textBounds, 0);

		// Reset on every draw because the text step below leaves the paint holding textColor.
		paint.setColor(LayoutUtils.getColorById(R.color.BC22));
		canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top,
				paint);

		// With the text hidden, only the line is drawn.
		if (!showText) return;
		
		paint.setColor(textColor);

		canvas.drawText(text, textBounds.left, textBounds.bottom, paint);
	}

}
