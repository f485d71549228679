/*
 * Adds a fill behind the base text drawing and manages single-line text content. A background
 * drawable, when set, is drawn with the current state and bounds. Otherwise a fill color is
 * painted, and the two setters clear each other. Text setters rewrite the shared TextSettings,
 * drop the cached layout and request a redraw.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;

/**
 * 支持背景文字操作
 * 
 */
public class BackgroundTextDrawable extends BaseTextDrawable {
	/**
	 * -1 marks no color; as an ARGB int it equals opaque white, so white cannot be chosen as fill
	 * or text color here.
	 */
	private int fillColor = -1;
	private int textColor = -1;
	private Drawable backgroundDrawable;

	private void drawFill(Canvas canvas) {
		if (backgroundDrawable != null) {
			backgroundDrawable.setState(getState());
			backgroundDrawable.setBounds(getBounds());
			backgroundDrawable.draw(canvas);
		} else {
			if (fillColor != -1) {
				// The shared paint color is saved and restored so the text is not drawn in the
				// fill color.
				int c = paint.getColor();
				paint.setColor(fillColor);
				canvas.drawRect(getBounds(), paint);
				paint.setColor(c);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		drawFill(canvas);
		super.draw(canvas);
	}

	@Override
	protected void configureLayout(TextSettings settings) {
		settings.setOuterWidth(getBounds().width());
		settings.setMaxLineCount(1);
	}

	@Override
	public void setTextSize(int size) {
		// The cached layout is dropped so it is measured again with the new size.
		paint.setTextSize(size);
		clearLayout();
		invalidateSelf();
	}

	public void setFillColor(int color) {
		fillColor = color;
		backgroundDrawable = null;
		invalidateSelf();
	}

	public void setText(String text) {
		// Once a text color has been set, text goes through setTextWithMaxWidth so that color is
		// applied to the new text.
		if (textColor != -1) {
			setTextWithMaxWidth(text, textColor);
			return;
		}
		getLayoutParams().clear();
		getLayoutParams().appendText(text);
		clearLayout();
		invalidateSelf();
	}

	public void setTextWithMaxWidth(String text, int color) {
		getLayoutParams().clear();
		getLayoutParams().setTextColor(getLayoutParams().appendText(text), color);
		clearLayout();
		invalidateSelf();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		this.paint.setColor(color);
		invalidateSelf();
	}

	public void setBackgroundDrawable(Drawable drawable) {
		backgroundDrawable = drawable;
		fillColor = -1;
		invalidateSelf();
	}
	
	/**
	 * 设置paint {@link TextPaint}
	 * <br>
	 * @param paint
	 */
	public void setTextPaint(TextPaint paint) {
		this.paint = paint;
		getLayoutParams().setTextPaint(paint);
	}
}
