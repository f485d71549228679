/*
 * Draws a row of three segments laid out from the right edge of its bounds towards the left:
 * right, then middle, then left. Each segment can have a background, centred text and an icon that
 * copies its segment's state. The segment backgrounds and the text size are reloaded from
 * resources whenever the orientation no longer matches the one recorded in lightMode, and draw
 * checks this on every call. Each draw rebuilds rects in the same right, middle, left order as
 * drawables, so a caller can match a touch against rects and set state on the drawable at the same
 * index. When drawEnabled is true, a background for the whole row and, for a selected right or
 * left segment that has content, a vertical divider are painted last.
 */
package com.ellaza.android.viewer.user;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.StateSet;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.ArrayUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.OrientationUtils;

import java.util.ArrayList;

public class SwitchItemDrawable extends Drawable {
	/**
	 * Set from string resources; draw skips a text that is null or only whitespace.
	 */
	private String leftText, middleText, rightText;
	/**
	 * These are segment widths in pixels, not gaps: with bounds.right 400 and all three at 120,
	 * the segments span 280..400, 160..279 and 40..159.
	 */
	private int leftMargin, middleMargin, rightMargin;
	/**
	 * Segment backgrounds, loaded in refreshDrawables and also held in drawables; callers change
	 * their state to mark a segment selected.
	 */
	private Drawable leftDrawable;
	private Drawable middleDrawable;
	private Drawable rightDrawable;

	/**
	 * Optional icons; null means no icon, and each one takes its segment background's state before
	 * it is drawn.
	 */
	private Drawable leftIcon;
	private Drawable middleIcon;
	private Drawable rightIcon;

	private TextPaint textPaint;
	private Resources resources;
	private Context context;

	private float textSize;

	private Drawable selectIcon;
	private boolean selectable = true;
	// 偏移量，大小
	private int leftIconOffset, leftIconHeight, leftIconEndMargin;
	/**
	 * The right icon starts rightIconOffset pixels right of the right segment's left edge.
	 */
	private int rightIconOffset, rightIconWidth, rightIconHeight;
	private int middleIconWidth, middleIconHeight;
	// 高度
	private int height;
	// 是否绘制各段背景
	private boolean drawEnabled = true;
	/**
	 * Holds OrientationUtils.isPortrait() as of the last resource load; it also picks the text
	 * size, the text colour and the divider colour.
	 */
	private boolean lightMode;

	/**
	 * Both lists use index 0 for right, 1 for middle and 2 for left.
	 */
	private ArrayList<Drawable> drawables;
	private ArrayList<Rect> rects;

	public SwitchItemDrawable(Context context) {
		leftMargin = middleMargin = rightMargin = 0;
		textPaint = new TextPaint();
		drawables = new ArrayList<Drawable>();
		rects = new ArrayList<Rect>();
		this.context = context;
		// Stores the opposite of the current orientation so that the refreshDrawables call in
		// initResources always sees a mismatch and loads the drawables.
		lightMode = !OrientationUtils.isPortrait();
		initResources();
	}

	/**
	 * Reads setting_right_text_size when lightMode is false and F3 when it is true; it runs only
	 * from refreshDrawables, so it always sees the new lightMode.
	 */
	private void updateTextSize() {
		if (!lightMode) {
			textSize = resources
					.getDimension(R.dimen.setting_right_text_size);
		} else {
			textSize = resources.getDimension(R.dimen.F3);
		}
	}

	/**
	 * Reloads only when the orientation differs from the recorded one. The same list object is
	 * cleared and refilled, so a reference from getDrawables stays valid, but its entries are new
	 * drawables, so state set on the old ones must be set again.
	 */
	private void refreshDrawables() {
		if (lightMode != OrientationUtils.isPortrait()) {

			leftDrawable = resources
					.getDrawable(R.drawable.user_setting_state_left);
			middleDrawable = resources
					.getDrawable(R.drawable.user_setting_state_middle);
			rightDrawable = resources
					.getDrawable(R.drawable.user_setting_state_right);
			drawables.clear();
			if (drawables.size() == 0) {
				drawables.add(rightDrawable);
				drawables.add(middleDrawable);
				drawables.add(leftDrawable);
			}
			// Recording the orientation after the load makes later draws skip the reload until it
			// changes again.
			lightMode = OrientationUtils.isPortrait();
			updateTextSize();

		}
	}

	/**
	 * Returns white in lightMode; otherwise it returns white when the background's state contains
	 * state_selected, else user_setting_right_text_color.
	 */
	private int textColorFor(Drawable background) {
		return lightMode ? resources.getColor(R.color.white)
				: !ArrayUtil.contains(background.getState(),
						android.R.attr.state_selected) ? resources
						.getColor(R.color.user_setting_right_text_color)
						: resources.getColor(R.color.white);
	}

	/**
	 * Returns the internal list itself, ordered right, middle, left, for setting segment state
	 * from outside.
	 */
	public ArrayList<Drawable> getDrawables() {
		return drawables;
	}

	/**
	 * Returns the internal list, cleared and refilled on every draw, so it is empty before the
	 * first draw.
	 */
	public ArrayList<Rect> getRects() {
		return rects;
	}

	/**
	 * Uses the context, so it must run after the constructor has stored it. Calling it again
	 * resets the paint colour and the select icon, but the drawables reload only on an orientation
	 * change.
	 */
	public void initResources() {
		resources = this.context.getResources();
		textPaint.setColor(resources.getColor(R.color.black));
		textPaint.setAntiAlias(true);
		selectIcon = GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.navi_set_sel);
		refreshDrawables();

	}

	/**
	 * 设置是否绘制各段背景
	 * 
	 * @param drawEnabled
	 */
	public void setDrawEnabled(boolean drawEnabled) {
		this.drawEnabled = drawEnabled;
	}

	@Override
	public void draw(Canvas canvas) {
		// Runs first so that an orientation change is picked up before anything is laid out.
		refreshDrawables();
		rects.clear();
		Rect bounds = getBounds();
		// Centres the segment height in the bounds, measured from y=0 rather than bounds.top: a
		// bounds height of 100 and a height of 60 give top 20. height stays 0 until setHeight is
		// called.
		int top = (bounds.height() - height) / 2;
		textPaint.setTextSize(textSize);
		// 右边
		Rect rightDrawableRect = new Rect(bounds.right - rightMargin, top,
				bounds.right, top + height);
		// The right segment runs from bounds.right - rightMargin to bounds.right.
		if (drawEnabled) {
			rightDrawable.setBounds(rightDrawableRect);
			rightDrawable.draw(canvas);
			Drawable drawable = new ColorDrawable(Color.RED);
			drawable.draw(canvas);
		}
		rects.add(rightDrawableRect);
		if (this.rightText != null && !this.rightText.trim().equals("")) {
			int color = textColorFor(rightDrawable);
			textPaint.setColor(color);
			int targetWidth = (int) textPaint.measureText(rightText);
			// ascent is negative, so textHeight is negative: with ascent -20 and descent 5 it is
			// -15, and the baseline (100 + 15) / 2 = 57 on a height of 100 puts the middle of the
			// text at about 50.
			int textHeight = (int) (textPaint.descent() + textPaint.ascent());
			// Centres the text within the segment width: rightMargin 120 and a text width of 60
			// give an offset of 30.
			int offset = (rightMargin - targetWidth) / 2;
			canvas.drawText(this.rightText, rightDrawableRect.left + offset,
					(bounds.height() - textHeight) / 2, textPaint);

		}

		if (rightIcon != null) {
			// The icon is centred on the full bounds height, not on the segment's top.
			int top_Icon = (bounds.height() - rightIconHeight) / 2;
			Rect rightIconRect = new Rect(rightDrawableRect.left
					+ rightIconOffset, top_Icon, rightDrawableRect.left
					+ rightIconOffset + rightIconWidth, top_Icon
					+ rightIconHeight);
			// Copying the segment's state lets an icon with a state list follow the segment's
			// selection.
			rightIcon.setState(rightDrawable.getState());
			rightIcon.setBounds(rightIconRect);
			rightIcon.draw(canvas);
		}

		// 中间
		Rect middleDrawableRect = new Rect(rightDrawableRect.left
				- middleMargin, top, rightDrawableRect.left - 1, top + height);
		// The middle rect just built ends one pixel left of the right segment's left edge, leaving
		// a one-pixel gap.
		if (drawEnabled) {
			middleDrawable.setBounds(middleDrawableRect);
			middleDrawable.draw(canvas);
		}
		rects.add(middleDrawableRect);
		if (this.middleText != null && !this.middleText.trim().equals("")) {
			int color = textColorFor(middleDrawable);
			textPaint.setColor(color);
			int targetWidth = (int) textPaint.measureText(middleText);
			int textHeight = (int) (textPaint.descent() + textPaint.ascent());
			int offset = (middleMargin - targetWidth) / 2;
			canvas.drawText(this.middleText, middleDrawableRect.left + offset,
					(bounds.height() - textHeight) / 2, textPaint);
		}

		if (middleIcon != null) {
			int top_Icon = (bounds.height() - middleIconHeight) / 2;
			// Gives equal margins on both sides: a segment width of 120 and an icon width of 40
			// leave 40 on each side.
			int dummy = (middleDrawableRect.width() - middleIconWidth) / 2;
			Rect middleIconRect = new Rect(middleDrawableRect.left + dummy,
					top_Icon, middleDrawableRect.right - dummy, top_Icon
							+ middleIconHeight);
			middleIcon.setState(middleDrawable.getState());
			middleIcon.setBounds(middleIconRect);
			middleIcon.draw(canvas);
		}
		// 左边
		Rect leftDrawableRect = new Rect(middleDrawableRect.left - leftMargin,
				top, middleDrawableRect.left - 1, top + height);
		// The left rect ends one pixel left of the middle segment's left edge and is leftMargin
		// wide.
		if (drawEnabled) {
			leftDrawable.setBounds(leftDrawableRect);
			leftDrawable.draw(canvas);
		}
		rects.add(leftDrawableRect);
		if (this.leftText != null && !this.leftText.trim().equals("")) {
			int color = textColorFor(leftDrawable);
			textPaint.setColor(color);
			int targetWidth = (int) textPaint.measureText(leftText);
			int textHeight = (int) (textPaint.descent() + textPaint.ascent());
			int offset = (middleMargin - targetWidth) / 2;
			canvas.drawText(this.leftText, leftDrawableRect.left + offset,
					(bounds.height() - textHeight) / 2, textPaint);
		}
		if (leftIcon != null) {
			int top_Icon = (bounds.height() - leftIconHeight) / 2;
			// The icon's right edge sits leftIconEndMargin inside the segment's right edge, and
			// leftIconOffset sets its width.
			Rect leftIconRect = new Rect(leftDrawableRect.right
					- leftIconEndMargin - leftIconOffset, top_Icon,
					leftDrawableRect.right - leftIconEndMargin, top_Icon
							+ leftIconHeight);
			leftIcon.setState(leftDrawable.getState());
			leftIcon.setBounds(leftIconRect);
			leftIcon.draw(canvas);
		}
		// 背景

		if (drawEnabled) {
			// Spans from the left segment's left edge to bounds.right, covering all three
			// segments.
			Rect rectBg = new Rect(middleDrawableRect.left - leftMargin, top,
					bounds.right, top + height);
			Drawable bgDrawable = resources
					.getDrawable(R.drawable.setting_item_bg);
			bgDrawable.setBounds(rectBg);
			bgDrawable.draw(canvas);

			int dividerColor;
			// 画分节线
			if (lightMode) {
				dividerColor = resources.getColor(R.color.divided_line_h);
			} else {
				dividerColor = resources.getColor(R.color.divided_line_v);
			}
			// The divider is drawn only when the right segment has text or an icon and is
			// selected.
			if ((this.rightText != null && !this.rightText.trim().equals(""))
					|| rightIcon != null) {
				if (StateSet.stateSetMatches(rightDrawable.getState(),
						android.R.attr.state_selected)) {

					Paint p = new Paint();
					p.setStrokeWidth(resources
							.getDimension(R.dimen.bottom_guide_viewer_horizontal_margin_left));

					p.setColor(dividerColor);
					// The vertical line sits at the middle segment's left edge, inset 2dp from the
					// top and the bottom.
					canvas.drawLines(new float[] { middleDrawableRect.left,
							middleDrawableRect.top + LayoutUtils.dp2px(2f),
							middleDrawableRect.left,
							middleDrawableRect.bottom - LayoutUtils.dp2px(2f) },
							p);
				}
			}

			if ((this.leftText != null && !this.leftText.trim().equals(""))
					|| leftIcon != null) {
				// The same check for the left segment, drawing at the middle segment's right edge
				// instead.
				if (StateSet.stateSetMatches(leftDrawable.getState(),
						android.R.attr.state_selected)) {

					Paint p = new Paint();
					p.setStrokeWidth(resources
							.getDimension(R.dimen.bottom_guide_viewer_horizontal_margin_left));
					p.setColor(dividerColor);
					canvas.drawLines(new float[] { middleDrawableRect.right,
							middleDrawableRect.top + LayoutUtils.dp2px(2f),
							middleDrawableRect.right,
							middleDrawableRect.bottom - LayoutUtils.dp2px(2f) },
							p);
				}

			}
		}

	}

	/**
	 * 设置是否有选中边框
	 * 
	 * @param selectable
	 *            the selectable to set
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	// 设置，icon的大小，便于 改变切换
	public void setIconDimens(int left, int top) {
		setLeftIconDimens(left, top);
		setMiddleIconDimens(left, top);
		setRightIconDimens(left, top);
	}

	/**
	 * Takes a dimension resource id, not pixels.
	 */
	public void setHeight(int id) {
		height = resources.getDimensionPixelOffset(id);
	}

	/**
	 * Gives all three segments the same width from one dimension id.
	 */
	public void setSegmentMargins(int dimens) {
		setLeftMargin(dimens);
		setMiddleMargin(dimens);
		setRightMargin(dimens);
	}

	public void setLeftIcon(int drawable) {
		this.leftIcon = resources.getDrawable(drawable);
	}

	public void setLeftIconEndMargin(int endMargin) {
		leftIconEndMargin = resources.getDimensionPixelOffset(endMargin);
	}

	public void setLeftIconDimens(int offset, int height) {
		leftIconOffset = resources.getDimensionPixelOffset(offset);
		leftIconHeight = resources.getDimensionPixelOffset(height);
	}

	public void setLeftMargin(int margin) {
		leftMargin = resources.getDimensionPixelOffset(margin);
	}

	public void setLeftText(int text) {
		leftText = resources.getString(text);
	}

	public void setMiddleIcon(int id) {
		middleIcon = resources.getDrawable(id);
	}

	public void setMiddleIcon(Drawable drawable) {
		middleIcon = drawable;
	}

	/**
	 * Takes raw pixels, unlike setMiddleIconDimens, which takes dimension ids.
	 */
	public void setMiddleIconSize(int w, int h) {
		middleIconWidth = w;
		middleIconHeight = h;
	}

	public void setMiddleIconDimens(int iconWidth, int iconHeight) {
		this.middleIconWidth = LayoutUtils.getPxByDimens(iconWidth);
		this.middleIconHeight = LayoutUtils.getPxByDimens(iconHeight);
	}

	public void setMiddleMargin(int margin) {
		middleMargin = resources.getDimensionPixelOffset(margin);
	}

	public void setMiddleText(int text) {
		middleText = resources.getString(text);
	}

	public void setRightIcon(int id) {
		rightIcon = resources.getDrawable(id);
	}

	public void setRightIconOffset(int offset) {
		rightIconOffset = resources.getDimensionPixelOffset(offset);
	}

	public void setRightIconDimens(int iconWidth, int iconHeight) {
		this.rightIconWidth = LayoutUtils.getPxByDimens(iconWidth);
		this.rightIconHeight = LayoutUtils.getPxByDimens(iconHeight);
	}

	public void setRightMargin(int margin) {
		rightMargin = resources.getDimensionPixelOffset(margin);
	}

	public void setRightText(int text) {
		rightText = resources.getString(text);
	}

	@Override
	protected boolean onStateChange(int[] stateSet) {
		invalidateSelf();
		return true;
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public boolean isStateful() {
		// Returning true makes the host view pass its state changes to this drawable.
		return true;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

}
