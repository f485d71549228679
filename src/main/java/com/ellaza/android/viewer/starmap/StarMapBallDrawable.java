/*
 * Draws a spirit-level indicator. A square background sits in the bottom-right corner of the
 * bounds, and a ball inside it is shifted by the pitch and roll from StarMapController on each
 * draw. Both angles are scaled into -1..1 and multiply the free margin between ball and
 * background, so a level device centres the ball. When the sensor values are null, the previous
 * pitch and roll are reused.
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

public class StarMapBallDrawable extends Drawable {

	private float pitch = 0;
	private float roll = 0;
	private Drawable backgroundDrawable;
	private Drawable ballDrawable;
	private int backgroundWidth;
	private int ballWidth;

	public StarMapBallDrawable() {
		backgroundDrawable = GlobalUtil.getResources().getDrawable(R.drawable.starmap_bg);
		ballDrawable = GlobalUtil.getResources().getDrawable(R.drawable.starmap_ball);
		backgroundWidth = backgroundDrawable.getMinimumWidth();
		// The background's minimum width is used as the side of a square, and the ball is treated
		// as a square of its intrinsic width.
		ballWidth = ballDrawable.getIntrinsicWidth();
	}
	
	@Override
	public void draw(@NonNull Canvas canvas) {
		Rect rect = getBounds();
		int top = rect.top + rect.height();
		int left = rect.width() - backgroundWidth;
		// The square is anchored to the bottom of the bounds: its top is the bottom minus the
		// side, and its left is the width minus the side.
		Rect bgrect = new Rect(left, top + (0 - backgroundWidth), left + backgroundWidth, top + (0 - backgroundWidth) + backgroundWidth);
		backgroundDrawable.setBounds(bgrect);
		backgroundDrawable.draw(canvas);
		
		float[] values = StarMapController.StarMapHolder.INSTANCE.getSensorValues();
		if(values != null) {
			// values[1] and values[2] are divided by 90. Pitch beyond ±1 folds back, so 120 gives
			// 1.333, then 2 - 1.333 = 0.667, moving the ball back toward the centre. Roll is
			// simply clamped to ±1.
			pitch = values[1]/90;
			roll = -values[2]/90;
			if(pitch <= -1) {
				pitch = -(pitch + 2);
			}else if(pitch >= 1){
				pitch = 2 - pitch;
			}
			if(roll <= -1) {
				roll = -1;
			}else if(roll >= 1) {
				roll = 1;
			}
		}
		
		// With a background of 100 and a ball of 20, the margin is 40. A roll of 0.5 then puts the
		// ball at bgrect.left + 40 + 20 = bgrect.left + 60.
		int leftLength = (backgroundWidth - ballWidth)/2;
		int rangeLeft = bgrect.left + leftLength + (int)(roll*leftLength);
		int rangeTop = bgrect.top + leftLength + (int)(pitch*leftLength);
		left = rangeLeft;
		top = rangeTop;
		Rect ballrect = new Rect(left, top, left + ballWidth, top + ballWidth);
		ballDrawable.setBounds(ballrect);
		ballDrawable.draw(canvas);
	}

	@Override
	public int getMinimumHeight() {
		return backgroundDrawable.getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return backgroundDrawable.getMinimumWidth();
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
