/*
 * Fills its bounds with the fill color, then draws a bar-colored rectangle from the left edge
 * whose width is the progress fraction of the bounds width. Setters skip invalidation when the
 * value is unchanged.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;

public class ProgressBarDrawable extends SimpleDrawable {
	private int fillColor = 0xFF000000;
	private int barColor = 0xFF0000FF;
	private double progress = 0;
	private Rect progressRect = new Rect();

	public void setFillColor(int fillColor) {
		if (this.fillColor == fillColor) {
			return;
		}
		this.fillColor = fillColor;
		invalidateSelf();
	}

	public void setBarColor(int barColor) {
		if (this.barColor == barColor) {
			return;
		}
		this.barColor = barColor;
		invalidateSelf();
	}

	public void setProgress(double progress) {
		if (this.progress == progress) {
			return;
		}
		this.progress = progress;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		paint.setColor(fillColor);
		canvas.drawRect(bounds, paint);
		paint.setColor(barColor);
		progressRect.set(bounds);
		// The product is truncated: width 300 at progress 0.333 gives 99 pixels.
		progressRect.right = progressRect.left + (int) (progressRect.width() * progress);
		canvas.drawRect(progressRect,paint);
	}
}
