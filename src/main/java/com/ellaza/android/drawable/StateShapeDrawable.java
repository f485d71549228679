/*
 * Chooses a ShapeStyle from the drawable state on every draw, by these checks in order: an empty
 * state means normal, a missing enabled flag means disabled, then pressed before selected,
 * otherwise normal. A style with a nonzero kind is drawn as a drawable resource; otherwise one
 * shared GradientDrawable rectangle is refilled with that style's stroke, fill and corners. A
 * state with no style set falls back to the normal style, so the normal style must be set before
 * the first draw. Style setters and state changes invalidate, but changing a ShapeStyle's fields
 * afterwards does not.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.StateSet;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ellaza.android.mapbarmap.util.ArrayUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

public class StateShapeDrawable extends SimpleDrawable {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_DISABLED = 1;
	public static final int STATE_PRESSED = 2;
	public static final int STATE_SELECTED = 3;
	public static final int STATE_FOCUSED = 4;
	private RectF bounds;
	private ShapeStyle currentStyle;
	private ShapeStyle normalStyle;
	private ShapeStyle pressedStyle;
	private ShapeStyle selectedStyle;
	private ShapeStyle disabledStyle;
	private GradientDrawable shapeDrawable = new GradientDrawable();

	/**
	 * Example: a state holding enabled, pressed and selected gives STATE_PRESSED, while a pressed
	 * state without enabled gives STATE_DISABLED.
	 */
	private int getStateIndex() {
		int[] state = getState();
		// An empty state array is treated as normal before the enabled check, so a drawable with
		// no state is not shown as disabled.
		if (StateSet.isWildCard(getState())) {
			return STATE_NORMAL;
		}
		if (!ArrayUtil.contains(state, android.R.attr.state_enabled)) {
			return STATE_DISABLED;
		}
		if (ArrayUtil.contains(state, android.R.attr.state_pressed)) {
			return STATE_PRESSED;
		}
		if (ArrayUtil.contains(state, android.R.attr.state_selected)) {
			return STATE_SELECTED;
		}
		return STATE_NORMAL;
	}

	private void drawIcon(Canvas canvas) {
		// kind is used as a drawable resource id and is resolved through the global context on
		// every draw.
		Drawable drawable = ContextCompat.getDrawable(GlobalUtil
				.getContext(), currentStyle.kind);
		drawable.setBounds(getBounds());
		drawable.draw(canvas);
	}

	private void selectStyle(int stateIndex) {
		switch (stateIndex) {
		case STATE_NORMAL:
			currentStyle = normalStyle;
			break;
		case STATE_DISABLED:
			currentStyle = disabledStyle;
			break;
		case STATE_PRESSED:
			currentStyle = pressedStyle;
			break;
		case STATE_SELECTED:
			currentStyle = selectedStyle;
			break;
		default:
			// An index with no mapped style yields null, and draw then substitutes the normal
			// style.
			currentStyle = null;
		}
	}

	public void setNormalStyle(ShapeStyle normalStyle) {
		this.normalStyle = normalStyle;
		invalidateSelf();
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		selectStyle(getStateIndex());
		// If the normal style is also null, reading kind below throws.
		if (currentStyle == null) {
			currentStyle = normalStyle;
		}
		if (currentStyle.kind != 0) {
			drawIcon(canvas);
		} else {
			shapeDrawable.setBounds(getBounds());
			// The shared shape is fully reconfigured on every draw, so no setting from an earlier
			// style carries over.
			shapeDrawable.setShape(GradientDrawable.RECTANGLE);
			shapeDrawable.setStroke(currentStyle.strokeWidth,
					currentStyle.strokeColor);
			shapeDrawable.setColor(currentStyle.fillColor);
			// A positive uniform radius wins; otherwise the four per-corner radii apply, and when
			// all are zero the corners are square.
			if (currentStyle.cornerRadius > 0) {
				shapeDrawable.setCornerRadius(currentStyle.cornerRadius);
			} else {
				shapeDrawable.setCornerRadii(currentStyle.getCornerRadii());
			}
			shapeDrawable.draw(canvas);
		}
	}

	public void setPressedStyle(ShapeStyle pressedStyle) {
		this.pressedStyle = pressedStyle;
		invalidateSelf();
	}

	public void setSelectedStyle(ShapeStyle selectedStyle) {
		this.selectedStyle = selectedStyle;
		invalidateSelf();
	}

	public void setDisabledStyle(ShapeStyle disabledStyle) {
		this.disabledStyle = disabledStyle;
		invalidateSelf();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		this.bounds = new RectF(bounds);
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		invalidateSelf();
		// Returning true makes the view redraw with the newly chosen style.
		return true;
	}

	public static class ShapeStyle {

		private int fillColor;
		private int strokeColor;
		private int strokeWidth;
		private int cornerRadius;
		private float[] cornerRadii;
		private int topLeftRadius;
		private int topRightRadius;
		private int bottomRightRadius;
		private int bottomLeftRadius;
		/**
		 * A nonzero value is a drawable resource id that replaces the shape; 0 selects the shape
		 * path.
		 */
		private int kind;

		/**
		 * GradientDrawable takes eight values, an x and y radius for each corner, in the order
		 * top-left, top-right, bottom-right, bottom-left. Example: topLeftRadius 8 with the others
		 * 0 gives [8, 8, 0, 0, 0, 0, 0, 0]. The array is reused and refilled on every call.
		 */
		private float[] getCornerRadii() {
			if (cornerRadii == null) {
				cornerRadii = new float[8];
			}
			cornerRadii[0] = topLeftRadius;
			cornerRadii[1] = topLeftRadius;
			cornerRadii[2] = topRightRadius;
			cornerRadii[3] = topRightRadius;
			cornerRadii[4] = bottomRightRadius;
			cornerRadii[5] = bottomRightRadius;
			cornerRadii[6] = bottomLeftRadius;
			cornerRadii[7] = bottomLeftRadius;
			return cornerRadii;
		}

		public void setFillColor(int fillColor) {
			this.fillColor = fillColor;
		}

		public void setStrokeColor(int strokeColor) {
			this.strokeColor = strokeColor;
		}

		public void setStrokeWidth(int strokeWidth) {
			this.strokeWidth = strokeWidth;
		}

		public void setCornerRadius(int cornerRadius) {
			this.cornerRadius = cornerRadius;
		}

		public void setKind(int kind) {
			this.kind = kind;
		}

		public void setBottomLeftRadius(int bottomLeftRadius) {
			this.bottomLeftRadius = bottomLeftRadius;
		}

		public void setTopLeftRadius(int topLeftRadius) {
			this.topLeftRadius = topLeftRadius;
		}

		public void setBottomRightRadius(int bottomRightRadius) {
			this.bottomRightRadius = bottomRightRadius;
		}

		public void setTopRightRadius(int topRightRadius) {
			this.topRightRadius = topRightRadius;
		}

	}
}
