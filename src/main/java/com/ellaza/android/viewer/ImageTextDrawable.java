package com.ellaza.android.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * A button face: a background stretched to the bounds, with an icon and a text centred on it.
 * LEFT puts the icon before the text, CENTER shows the icon alone in the middle.
 */
public class ImageTextDrawable extends Drawable {

	public enum DrawableDirect {
		LEFT, CENTER
	}

	private final Context context;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private Drawable background;
	private Drawable icon;
	private String text;
	private DrawableDirect direct = DrawableDirect.LEFT;
	private int marginBottom;
	/** Space between the icon and the text. */
	private int gap;

	public ImageTextDrawable(Context context) {
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(16 * density);
		gap = (int) (4 * density);
	}

	public void setBackgroundRes(int resId) {
		background = ContextCompat.getDrawable(context, resId);
		invalidateSelf();
	}

	public void setIcon(int resId) {
		icon = ContextCompat.getDrawable(context, resId);
		invalidateSelf();
	}

	public void setText(String text) {
		this.text = text;
		invalidateSelf();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidateSelf();
	}

	public void setTextSize(int textSize) {
		textPaint.setTextSize(textSize);
		invalidateSelf();
	}

	public void setDrawableDirect(DrawableDirect direct) {
		this.direct = direct;
		invalidateSelf();
	}

	/**
	 * Lifts the icon and text by this many pixels from the vertical centre.
	 */
	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (background != null) {
			background.setState(getState());
			background.setBounds(bounds);
			background.draw(canvas);
		}
		int centerY = bounds.centerY() - marginBottom;
		boolean hasText = !TextUtils.isEmpty(text) && direct != DrawableDirect.CENTER;
		int iconWidth = icon == null ? 0 : icon.getIntrinsicWidth();
		int iconHeight = icon == null ? 0 : icon.getIntrinsicHeight();
		float textWidth = hasText ? textPaint.measureText(text) : 0;
		float contentWidth = iconWidth + textWidth + (icon != null && hasText ? gap : 0);
		float left = bounds.centerX() - contentWidth / 2;
		if (icon != null) {
			icon.setState(getState());
			int iconTop = centerY - iconHeight / 2;
			icon.setBounds((int) left, iconTop, (int) left + iconWidth, iconTop + iconHeight);
			icon.draw(canvas);
			left += iconWidth + gap;
		}
		if (hasText) {
			Paint.FontMetrics metrics = textPaint.getFontMetrics();
			float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
			canvas.drawText(text, left, baseline, textPaint);
		}
	}

	@Override
	public boolean isStateful() {
		return background != null && background.isStateful() || icon != null && icon.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		boolean changed = background != null && background.setState(state);
		changed |= icon != null && icon.setState(state);
		if (changed) {
			invalidateSelf();
		}
		return changed;
	}

	@Override
	public void setAlpha(int alpha) {
		textPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		textPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
