/*
 * Each setter stores its value and invalidates the drawable. Drawing uses the inherited paint, so
 * the stroke width and any earlier color carry over.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;

/**
 * 在顶边绘制一条横线，左右两端各缩进 inset 像素
 * 
 */
public class InsetLineDrawable extends SimpleDrawable {

	private int color = -1;

	private int inset;

	public void setColor(int color) {
		this.color = color;
		invalidateSelf();
	}

	public void setInset(int inset) {
		this.inset = inset;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// -1 leaves the paint's current color unchanged.
		if (color != -1) {
			paint.setColor(color);
		}
		int left = bounds.left + inset;
		int right = bounds.right - inset;
		int top = bounds.top;
		canvas.drawLine(left, top, right, top, paint);
	}
}
