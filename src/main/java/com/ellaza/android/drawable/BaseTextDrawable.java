/*
 * Lays out and draws text inside the drawable's bounds through an AutoSizeTextLayout, with an
 * optional background image or color behind it. Each draw stores the bounds and paints the
 * background. It then lets the subclass configure the shared TextSettings once, builds the layout
 * if none is cached, computes an alignment reference point from the gravity and offsets, and
 * draws. Setters that change size or alignment set the cached layout to null, so the next draw
 * rebuilds it with the current settings.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;

/**
 * 文字基本Drawable，可以完成绘制文字的基本操作，不可以直接使用，而是交给子类去实现。<br>
 * 
 * 可通过调用{@link #setGravity(int)}设置不同的对齐方式。<br>
 * 
 */
public abstract class BaseTextDrawable extends SimpleDrawable {
	private TextSettings layoutParams = new TextSettings(paint);
	private Drawable background;
	/**
	 * Integer.MAX_VALUE marks no background color; setBackgroundColor and setBackgroundImage each
	 * clear the other.
	 */
	private int backgroundColor = Integer.MAX_VALUE;
	private int offsetX = 0;
	private int offsetRight = 0;
	private int offsetTop = 0;
	private int offsetBottom = 0;
	/**
	 * This class only ever clears this flag, so configureLayout runs on the first draw alone.
	 */
	private boolean layoutDirty = true;
	private AutoSizeTextLayout layout;
	private Point textPosition = new Point();
	private int gravity;
	private Rect bounds;
	
	{
		gravity = AutoSizeTextLayout.ALIGN_LEFT_CENTER;
		paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
		layoutParams.setTextPaint(paint);
	}

	protected abstract void configureLayout(TextSettings settings);

	private void drawBackground(Canvas canvas) {
		if (background != null) {
			background.setBounds(bounds);
			background.draw(canvas);
		} else {
			if (backgroundColor != Integer.MAX_VALUE) {
				int color = paint.getColor();
				paint.setColor(backgroundColor);
				canvas.drawRect(bounds, paint);
				paint.setColor(color);
			}
		}
	}

	private void drawText(Canvas canvas) {
		ensureLayout();
		createLayout(bounds);
		int x = 0;
		int y = 0;
		// 1~9 依次为左上、左中、左下、上中、中心、下中、右上、右中、右下
		switch (gravity) {
		case AutoSizeTextLayout.ALIGN_CENTER:
			x = bounds.centerX();
			y = bounds.centerY();
			break;
		case AutoSizeTextLayout.ALIGN_LEFT_CENTER:
			x = bounds.left + offsetX;
			y = bounds.height() / 2 + bounds.top;
			break;
		case AutoSizeTextLayout.ALIGN_TOP_LEFT:
			x = bounds.left + offsetX;
			y = bounds.top + offsetTop;
			break;
		case AutoSizeTextLayout.ALIGN_TOP_CENTER:
			x = bounds.centerX();
			y = bounds.top + offsetTop;
			break;
		case AutoSizeTextLayout.ALIGN_TOP_RIGHT:
			x = bounds.right - offsetRight;
			y = bounds.top + offsetTop;
			break;
		case AutoSizeTextLayout.ALIGN_RIGHT_CENTER:
			x = bounds.right - offsetRight;
			y = bounds.centerY();
			break;
		case AutoSizeTextLayout.ALIGN_BOTTOM_CENTER:
			x = bounds.centerX();
			y = bounds.bottom - offsetBottom;
			break;
		case AutoSizeTextLayout.ALIGN_BOTTOM_RIGHT:
			x = bounds.right - offsetRight;
			y = bounds.bottom - offsetBottom;
			break;
		case AutoSizeTextLayout.ALIGN_LEFT_BOTTOM:
			x = bounds.left + offsetX;
			y = bounds.bottom - offsetBottom;
			break;
		}
		textPosition.set(x, y);
		layout.setAlignReferencePoint(textPosition);
		layout.drawLayout(canvas);
	}

	private void ensureLayout() {
		if (layoutDirty) {
			layoutDirty = false;
			configureLayout(getLayoutParams());
		}
	}

	private void createLayout(Rect bounds) {
		if (layout == null) {
			// Runs after configureLayout, so this outer width overrides any set there; with width
			// 200, offsetX 8 and offsetRight 12 the text gets 180.
			layoutParams.setOuterWidth(bounds.width() - offsetX - offsetRight);
			layoutParams.setAlign(gravity);
			layoutParams.setTextPaint(paint);
			layout = new AutoSizeTextLayout(layoutParams);
		}
	}
	
	protected TextSettings getLayoutParams() {
		return layoutParams;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Stored so the private helpers all use the same bounds for this draw.
		this.bounds = getBounds();
		drawBackground(canvas);
		drawText(canvas);
	}

	/**
	 * 清除{@link AutoSizeTextLayout}缓存
	 */
	public void clearLayout() {
		layout = null;
	}
	
	/**
	 * 设置Text的对齐方式<br>
	 *  
	 * 该操作将调用clearLayout()方法清除缓存<br>
	 * 
	 * @param gravity
	 */
	public void setGravity(int gravity) {
		this.gravity = gravity;
		clearLayout();
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
		background = null;
		invalidateSelf();
	}
	
	public void setBackgroundImage(Drawable drawable) {
		background = drawable;
		backgroundColor = Integer.MAX_VALUE;
		invalidateSelf();
	}

	public void setOffsetX(int offset) {
		offsetX = offset;
		invalidateSelf();
	}

	public void setOffsetRight(int offset) {
		// No redraw is requested here; the value is used the next time a layout is built and
		// drawn.
		offsetRight = offset;
	}

	public void setOffsetTop(int offset) {
		offsetTop = offset;
		// Setting a top offset also switches to top-left gravity, so the earlier gravity is lost.
		gravity = AutoSizeTextLayout.ALIGN_TOP_LEFT;
		clearLayout();
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
		layout = null;
		// The settings are given the paint again so the rebuilt layout measures with the new size.
		layoutParams.setTextPaint(paint);
		invalidateSelf();
	}
}
