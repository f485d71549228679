/*
 * Draws a single-line text drawable with its fill, then an optional arrow near the right edge, on
 * top of the text. Each draw recomputes the arrow rectangle into arrowBounds, and isInArrow
 * hit-tests against the most recent draw.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 支持绘制Arrow
 * 
 */
public class ArrowTextDrawable extends BackgroundTextDrawable {
	private Drawable arrowDrawable;
	private int arrowHeight;
	private int marginRight;
	private int arrowWidth;
	private Rect arrowBounds = new Rect();
	
	{
		// Width and height come from the same dimension, so the arrow is square.
		arrowHeight = LayoutUtils.getPxByDimens(R.dimen.IS1);
		marginRight = LayoutUtils.getPxByDimens(R.dimen.simple_arrow_margin_right);
		arrowWidth = LayoutUtils.getPxByDimens(R.dimen.IS1);
	}

	private void drawArrow(Canvas canvas) {
		if (arrowDrawable == null) {
			return;
		}
		Rect bounds = getBounds();

		// Horizontal coordinates are measured from bounds.right. With bounds 0..300, margin
		// 20 and arrow width 40, the arrow spans 240..280. Vertically it is centered inside the
		// bounds.
		int arrowLeft = bounds.right - marginRight - arrowWidth;
		// With bounds top 10, height 60 and arrow height 40, the arrow runs from 20 to 60.
		int arrowTop = (bounds.height() - arrowHeight) / 2 + bounds.top;
		int arrowRight = bounds.right - marginRight;
		int arrowBottom = arrowTop + arrowHeight;
		arrowBounds.set(arrowLeft, arrowTop, arrowRight, arrowBottom);
		arrowDrawable.setBounds(arrowBounds);
		arrowDrawable.draw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawArrow(canvas);
	}

	/**
	 * Until the arrow is first drawn the rectangle is empty, and contains returns false.
	 */
	public boolean isInArrow(int x, int y) {
		return arrowBounds.contains(x, y);
	}

	public void setArrow(Drawable arrow) {
		this.arrowDrawable = arrow;
		invalidateSelf();
	}
}
