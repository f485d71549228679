/*
 * Draws a rounded-rectangle toggle button with a centered label, an icon, or an icon above a
 * label. The background comes from a StateListDrawable whose two inner drawables share this
 * object's strokePaint, stroke width and corner radius, and each sets that shared paint's color
 * when it draws. setSelected changes the drawable state that picks the inner background, while
 * setHighlighted only changes colors that are read during the next draw. Icon, text and text size
 * are given as resource ids and resolved when set.
 */
package com.ellaza.android.viewer.component;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

public class CheckableTextDrawable extends Drawable {

	private boolean selected;
	private boolean highlighted;
	private int strokeWidth;
	private int strokeInset;
	private int cornerRadius;
	private int iconSize;
	private StateListDrawable stateDrawable;
	private Paint strokePaint;
	private Drawable icon;
	private String text;
	private int textSize;
	private TextPaint textPaint;
	private FontMetrics fontMetrics;

	public CheckableTextDrawable() {
		cornerRadius = LayoutUtils.getPxByDimens(R.dimen.space_3);
		strokeWidth = LayoutUtils.getPxByDimens(R.dimen.CT13);
		// The border path is inset by half the stroke width because a stroke is centered on its
		// path, which keeps the outline inside the bounds; for a width of 3 px the inset is 1 px
		// by integer division.
		strokeInset = strokeWidth / 2;
		iconSize = LayoutUtils.getPxByDimens(R.dimen.CT53);

		// These calls come after the dimensions above because initStrokePaint reads strokeWidth.
		initStateDrawable();
		initTextPaint();
		initStrokePaint();
	}

	@Override
	public void draw(Canvas canvas) {
		// A textSize of 0 keeps the size set in initTextPaint.
		if (textSize != 0) {
			textPaint.setTextSize(textSize);
		}

		textPaint.setColor(LayoutUtils.getColorById(highlighted ? R.color.white
				: R.color.FC29));
		// Bounds and state are pushed to the state list on each draw, so it shows the selected or
		// border background that matches this drawable's current state.
		stateDrawable.setBounds(getBounds());
		stateDrawable.setState(getState());
		stateDrawable.draw(canvas);
		// With both icon and text, the icon top sits a fixed dimension above the vertical center,
		// and the text baseline is pushed down by half the icon size.
		if (icon != null && !TextUtils.isEmpty(text)) { // 同时设置Icon和text
			int left = getBounds().left
					+ (getBounds().width() - iconSize) / 2;
			int top = getBounds().top + getBounds().height()
					/ 2
					- LayoutUtils.getPxByDimens(R.dimen.OM23);
			icon.setBounds(new Rect(left, top, left + iconSize, top
					+ iconSize));
			icon.draw(canvas);
			// The baseline puts the middle of the text box on the vertical center: with ascent -30
			// and descent 8, baseline = centerY + 30 - 19 = centerY + 11, then iconSize / 2 is
			// added to move the label down; x is the middle because the paint is center-aligned.
			canvas.drawText(
					text,
					getBounds().width()
							/ 2
							+ getBounds().left,
					getBounds().top
							+ getBounds().height()
							/ 2
							- fontMetrics.ascent
							- (fontMetrics.descent - fontMetrics.ascent)
							/ 2
							+ iconSize / 2, textPaint);
		} else if (TextUtils.isEmpty(text)) {
			// Without text, the icon is centered both ways; for bounds 100 px high and a 40 px
			// icon, top = 30.
			int left = getBounds().left
					+ (getBounds().width() - iconSize) / 2;
			int top = getBounds().top + (getBounds().height() - iconSize) / 2;
			icon.setBounds(new Rect(left, top, left + iconSize, top
					+ iconSize));
			icon.draw(canvas);
		} else {
			// Text only: the same vertical centering as above, without the icon shift.
			canvas.drawText(
					text,
					getBounds().width()
							/ 2
							+ getBounds().left,
					getBounds().top
							+ getBounds().height()
							/ 2
							- fontMetrics.ascent
							- (fontMetrics.descent - fontMetrics.ascent)
							/ 2, textPaint);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	public boolean isSelected() {
		return selected;
	}

	public void initStateDrawable() {
		stateDrawable = new StateListDrawable();
		// A StateListDrawable uses the first matching entry, and the empty spec matches every
		// state, so the selected entry has to be added first.
		stateDrawable.addState(new int[] { android.R.attr.state_selected },
				new SelectedBackgroundDrawable());
		stateDrawable.addState(new int[] {}, new BorderDrawable());
	}

	public void initStrokePaint() {
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
	}

	public void initTextPaint() {
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint
				.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
		// The metrics are read once at the initial text size and reused by draw for the baseline
		// math.
		fontMetrics = textPaint.getFontMetrics();
		textPaint.setTextAlign(Align.CENTER);
	}

	public void onSelectionCleared() {

	}

	public void setSelected(boolean selected) {
		// draw copies getState() into the state list, so changing the state here is what switches
		// the background.
		if (selected) {
			setState(new int[] { android.R.attr.state_selected });
		} else {
			setState(new int[] {});
		}
		this.selected = selected;

		invalidateSelf();
	}

	public void setHighlighted(boolean highlighted) {
		// Only stored; the text and border colors that depend on it are chosen at the next draw.
		this.highlighted = highlighted;
	}

	private int normalColor;
	private int highlightedColor;

	/**
	 * The selected background is the outline in the shared stroke paint plus a fixed 18 dp check
	 * icon in the bottom-right corner of the inset rectangle.
	 */
	private class SelectedBackgroundDrawable extends Drawable {

		private RectF innerRect;
		private Paint fillPaint;
		private Drawable icon;
		private int iconSize = LayoutUtils.dp2px(18.0F);

		public SelectedBackgroundDrawable() {
			icon = GlobalUtil.getContext().getResources()
					.getDrawable(R.drawable.navi_set_sel);
		}

		@Override
		public void draw(Canvas canvas) {
			// The color is set on every draw because BorderDrawable sets the same shared paint to
			// other colors.
			strokePaint.setColor(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2));
			canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius,
					strokePaint);
			// The icon square ends at innerRect's right and bottom edges, and its corners are
			// truncated to ints for setBounds.
			RectF iconOval = new RectF(innerRect.right - iconSize, innerRect.bottom - iconSize, innerRect.right, innerRect.bottom);
			Rect iconRect = new Rect((int)iconOval.left, (int)iconOval.top, (int)iconOval.right, (int)iconOval.bottom);
			icon.setBounds(iconRect);
			icon.draw(canvas);
		}

		public void initFillPaint() {
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Style.FILL);

			normalColor = LayoutUtils.getColorById(R.color.BC1);
			highlightedColor = LayoutUtils.getColorById(R.color.BC18);
			fillPaint.setColor(highlighted ? highlightedColor : normalColor);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// draw depends on innerRect, so bounds must be set before the first draw; the outer
			// draw does this through the state list.
			innerRect = new RectF(bounds);
			innerRect.inset(strokeInset, strokeInset);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

	}

	private class BorderDrawable extends Drawable {

		private RectF borderRect;

		@Override
		public void draw(Canvas canvas) {
			// The border color follows the outer highlighted flag at draw time.
			strokePaint.setColor(LayoutUtils
					.getColorById(highlighted ? R.color.border_line_h
							: R.color.BC33));
			canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius,
					strokePaint);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			borderRect = new RectF(bounds);
			borderRect.inset(strokeInset, strokeInset);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

	}

	/**
	 * isHighlighted chooses which of the two outer color fields receives the value.
	 */
	public void setStateColor(boolean isHighlighted, int color) {
		if (isHighlighted) {
			highlightedColor = color;
		} else {
			normalColor = color;
		}
	}

	/**
	 * The drawable and the string are loaded at call time, and draw uses only the stored objects.
	 */
	public void setIcon(int resId) {
		icon = GlobalUtil.getResources().getDrawable(resId);
	}

	public void setText(int resId) {
		text = GlobalUtil.getResources().getString(resId);
	}

	/**
	 * The size is stored in pixels and applied to textPaint at the start of each draw.
	 */
	public void setTextSize(int resId) {
		textSize = LayoutUtils.getPxByDimens(resId);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

}
