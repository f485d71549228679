package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.navi.TmcSections;

/**
 * Traffic bar of a route: one coloured piece per TMC section, as long as the section's share of
 * the route. Horizontal bars run left to right, vertical ones bottom to top. With progress shown,
 * the driven part is drawn as passed.
 */
public class TmcRoute extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TmcSections sections;
	private boolean showProgress;
	private boolean horizontal = true;
	private float progress;

	public TmcRoute(TmcSections sections, boolean showProgress) {
		this.sections = sections;
		this.showProgress = showProgress;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
		invalidateSelf();
	}

	public void updateSections(TmcSections sections, boolean showProgress) {
		this.sections = sections;
		this.showProgress = showProgress;
		invalidateSelf();
	}

	/**
	 * @param progress driven share of the route, 0 to 1
	 */
	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(1f, progress));
		invalidateSelf();
	}

	/**
	 * True when there is at least one section of some length to draw.
	 */
	public boolean isValid() {
		return total() > 0;
	}

	private int total() {
		if (sections == null || sections.pixels == null || sections.states == null) {
			return 0;
		}
		int total = 0;
		int count = Math.min(sections.pixels.length, sections.states.length);
		for (int i = 0; i < count; i++) {
			total += Math.max(0, sections.pixels[i]);
		}
		return total;
	}

	static int colorOf(int state) {
		switch (state) {
		case TmcSections.State.passed:
			return Color.rgb(0xb0, 0xb0, 0xb0);
		case TmcSections.State.light:
			return Color.rgb(0x2e, 0xc2, 0x5b);
		case TmcSections.State.medium:
			return Color.rgb(0xf5, 0xc2, 0x1b);
		case TmcSections.State.heavy:
			return Color.rgb(0xe8, 0x3a, 0x30);
		case TmcSections.State.blocked:
			return Color.rgb(0x9b, 0x16, 0x16);
		default:
			return Color.rgb(0x4a, 0x90, 0xe2);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		int total = total();
		if (total <= 0) {
			return;
		}
		Rect bounds = getBounds();
		int span = horizontal ? bounds.width() : bounds.height();
		int count = Math.min(sections.pixels.length, sections.states.length);
		int passedEnd = showProgress ? Math.round(span * progress) : 0;
		int done = 0;
		int start = 0;
		for (int i = 0; i < count; i++) {
			done += Math.max(0, sections.pixels[i]);
			int end = (int) ((long) span * done / total);
			if (end > start) {
				drawPiece(canvas, bounds, start, end, colorOf(sections.states[i]));
			}
			start = end;
		}
		if (passedEnd > 0) {
			drawPiece(canvas, bounds, 0, passedEnd, colorOf(TmcSections.State.passed));
		}
	}

	private void drawPiece(Canvas canvas, Rect bounds, int from, int to, int color) {
		paint.setColor(color);
		if (horizontal) {
			canvas.drawRect(bounds.left + from, bounds.top, bounds.left + to, bounds.bottom, paint);
		} else {
			canvas.drawRect(bounds.left, bounds.bottom - to, bounds.right, bounds.bottom - from, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
