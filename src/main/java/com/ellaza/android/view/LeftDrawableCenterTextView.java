/*
 * Text view that centers its text together with the left compound drawable, by shifting the canvas
 * horizontally before the normal drawing.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import android.widget.TextView;

public class LeftDrawableCenterTextView extends TextView {

	public LeftDrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public LeftDrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftDrawableCenterTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		TextPaint textPaint = getPaint();
		float textWidth = textPaint.measureText(getText().toString());
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {
				int drawablePadding = getCompoundDrawablePadding();
				float drawableWidth = drawableLeft.getIntrinsicWidth();
				textWidth = textWidth + drawableWidth + drawablePadding;
			}
		}
		// Shifts by half the leftover width. For example, a 200px view with 80px of text, a 24px
		// drawable and 8px padding has 112px of content and a 44px shift; without a left drawable
		// only the text width is used.
		canvas.translate((getWidth() - textWidth) / 2, 0);
		super.onDraw(canvas);
	}
}
