/*
 * Draws a compass dial. A background image is drawn first, then a pointer image over it, rotated
 * about the centre of the bounds by the negative of the sensor azimuth from StarMapController. The
 * azimuth is read again on every draw. Both images fill the drawable's bounds, and the minimum
 * size comes from the background image.
 */
package com.ellaza.android.viewer.starmap;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.StarMapController;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 星游图仪表盘
 */
public class CompassPanDrawable extends Drawable {
	/** 仪表盘背景 */
	private Drawable underpanDrawable;
	/** 仪表盘指针 */
	private Drawable pointerDrawable;

	/**
	 * 初始化
	 */
	public CompassPanDrawable(boolean isLand) {
		// Landscape and portrait use separate background and pointer resources, and the choice is
		// fixed once the drawable is built.
		if (isLand) {
			underpanDrawable = GlobalUtil.getResources().getDrawable(R.drawable.starmap_underpan_land);
			pointerDrawable = GlobalUtil.getResources().getDrawable(R.drawable.starmap_pointer_land);
		} else {
			underpanDrawable = GlobalUtil.getResources().getDrawable(R.drawable.starmap_underpan);
			pointerDrawable = GlobalUtil.getResources().getDrawable(R.drawable.starmap_pointer);
		}
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		Rect rect = getBounds();
		Rect newRect = new Rect(rect.left, rect.top, rect.left + rect.width(), rect.top + rect.height());

		underpanDrawable.setBounds(newRect);
		underpanDrawable.draw(canvas);

		pointerDrawable.setBounds(newRect);
		// The save and restore pair confines the rotation to the pointer, so nothing drawn on the
		// canvas afterwards is rotated. For example, an azimuth of 90 gives rotate(-90), which
		// turns the pointer a quarter turn counter-clockwise about the dial centre.
		int saveCount = canvas.save();
		canvas.rotate(-StarMapController.StarMapHolder.INSTANCE.getSensorAzimuth(), newRect.centerX(), newRect.centerY());
		pointerDrawable.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public int getMinimumHeight() {
		return underpanDrawable.getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return underpanDrawable.getMinimumWidth();
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
