/*
 * Draws one horizontal line along the top edge of its bounds with the inherited paint, from x =
 * inset to the right edge minus inset; it defaults to a light grey color and a 10dp inset.
 */
package com.ellaza.android.drawable.listview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

public class DividerDrawable extends SimpleDrawable {

	private int inset;

	private Rect lineBounds;

	public DividerDrawable() {
		setLineColor(Color.rgb(0xE1, 0xE1, 0xE1));
		setInset(LayoutUtils.dp2px(10f));

	}

	/**
	 * 设置分隔线颜色
	 * @param color
	 */
	public void setLineColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}
	
	/**
	 * 设置分隔线缩进
	 * @param inset
	 */
	public void setInset(int inset) {
		this.inset = inset;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		if (lineBounds == null) {
			lineBounds = getBounds();
		}
		int inset = this.inset;
		int y = lineBounds.top;
		// The start x is the inset itself, measured from the canvas origin rather than from
		// bounds.left, and the end x is the right edge minus the inset.
		canvas.drawLine(inset, y, lineBounds.right - inset, y, paint);
	}

}
