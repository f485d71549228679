package com.ellaza.android.mapbarmap.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawable base for the app's custom drawables: subclasses override only what they draw, with the
 * shared paint; alpha and colour filters are ignored and the result is translucent.
 */
public class SimpleDrawable extends Drawable {
	/** Anti-aliased paint for subclasses to draw with; a subclass may replace it. */
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
