/*
 * Draws a second, optional Drawable over whatever SimpleDrawable draws, giving it the same bounds
 * and state.
 */
package com.ellaza.android.mapbarmap;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;

/**
 * 在原有内容之上绘制一个背景图
 * 
 */
public class BackgroundDrawable extends SimpleDrawable {
	private Drawable backgroundDrawable;

	@Override
	public void draw(Canvas canvas) {
		// The base content is drawn first, so the added drawable lands on top despite its name.
		super.draw(canvas);
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(getBounds());
			backgroundDrawable.setState(getState());
			backgroundDrawable.draw(canvas);
		}
	}

	public Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}

	/**
	 * 设置最前端要显示的图片
	 */
	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
		// Requests a redraw so the new drawable shows at once.
		invalidateSelf();
	}

}
