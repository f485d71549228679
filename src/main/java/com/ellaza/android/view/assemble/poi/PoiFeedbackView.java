/*
 * Draws a full-width row with a feedback icon and a localized title centered on a background
 * color, and opens the feedback activity when a tap falls on the icon and title. onLayoutChanged
 * builds the paint, click rectangle, center point and text layout, then layout() fixes the row
 * height and centers clickBounds on the measured width of the title and icon. onTap tests the tap
 * against clickBounds. drawContent centers the layout in the divider rect and, in debug mode,
 * outlines the clickable area.
 */
package com.ellaza.android.view.assemble.poi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.TextMeasurer;

public class PoiFeedbackView extends AssembleItem {

	private final String title = GlobalUtil.getContext().getString(R.string.poi_feed_back_title);
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_feedback_item_height);
	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
	private int iconHeight = LayoutUtils.getPxByDimens(R.dimen.unit_feedback_icon_height);
	private int feedbackBackgroundColor = LayoutUtils.getColorById(R.color.bg_space_v);

	private Point center;
	private TextPaint textPaint;
	private AutoSizeTextLayout card;

	/** 可点击区域 */
	private Rect clickBounds;

	private int contentHeight;

	/**
	 * buildCard sets this as a side effect and layout() reads it, so buildCard must run before
	 * layout().
	 */
	int iconWidth;

	public PoiFeedbackView(int contentWidth) {
		this.contentWidth = contentWidth;
	}

	@NonNull
	private TextSettings buildCard(TextPaint paint) {
		TextSettings settings = new TextSettings(paint);
		settings.setAlign(AutoSizeTextLayout.ALIGN_CENTER);

		// The returned width of the sized image is kept so it can be added to the measured title
		// width for the click area.
		iconWidth = settings.appendSizedResourceImage(R.drawable.ico_feedback, iconHeight,
				this.feedbackBackgroundColor, textSize);
		settings.appendText(title).setTextSize(textSize);

		// One line at the full contentWidth, centered on the reference point.
		settings.setMaxLineCount(1);
		settings.setOuterWidth(contentWidth);
		return settings;
	}

	private void openFeedback() {
		FeedbackAPI.openFeedbackActivity();
	}

	private void layout() {
		contentHeight = card.getHeight();
		// The row height is always itemHeight, whatever the text height. contentHeight only sets
		// the height of the click area.
		this.contentOffset = itemHeight;
		setSize(contentWidth, contentOffset);

		// The click width is the title's measured width plus the icon width, e.g. 200 + 40 = 240.
		int textWidth = (int) (TextMeasurer.measureText(title, textSize) + iconWidth);

		if (Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)) {
			Log.i(LogTag.ASSEMBLE, "feedbackTextWidth: %s, icon width: %s", textWidth, iconWidth);
		}

		// With contentWidth 720, row height 100, width 240 and text height 40, this gives left
		// 240, top 30 and bounds (240, 30, 480, 70).
		int left = (contentWidth - textWidth) / 2;
		int top = (this.contentOffset - contentHeight) / 2;
		clickBounds.set(left, top, left + textWidth, top + contentHeight);
	}

	@Override
	public void onTap(int x, int y) {
		// clickBounds is item-relative; drawContent shifts it by the divider top only when drawing it.
		if (clickBounds.contains(x, y)) {
			// The activity opens only for taps inside the bounds. Any other tap only logs.
			openFeedback();
			if (Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)) {
				Log.i(LogTag.ASSEMBLE, "clicked , x:%s, y:%s, interactive bounds: %s", x, y, clickBounds);
			}
		} else {
			if (Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)) {
				Log.i(LogTag.ASSEMBLE, "click nothing, x:%s, y:%s, interactive bounds: %s", x, y, clickBounds);
			}
		}
	}

	@Override
	protected void drawContent(Canvas canvas) {
		Rect dividerRect = getDividerRect();
		int top = dividerRect.top;

		// Fills the canvas's current clip with the row background before the text is drawn.
		canvas.drawColor(this.feedbackBackgroundColor);
		// The layout is center-aligned, so this point is the middle of the divider rect, offset
		// down by its top.
		center.set(dividerRect.width() / 2, dividerRect.height() / 2 + top);
		card.setAlignReferencePoint(center);
		card.drawLayout(canvas);

		if (GlobalUtil.isDebugMode()) {
			// The bounds are item-relative, so top is added to each edge to draw them where the
			// text appears. save and restoreToCount bracket that drawing.
			int logCount = canvas.save();
			canvas.drawRect(clickBounds.left, clickBounds.top + top, clickBounds.right, clickBounds.bottom + top, debugPaint);
			canvas.restoreToCount(logCount);
		}
	}

	/**
	 * Rebuilds everything. clickBounds must exist and buildCard must have run before layout() sets the
	 * bounds.
	 */
	@Override
	protected void onLayoutChanged() {
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		clickBounds = new Rect();
		center = new Point();
		TextSettings textSettings = buildCard(textPaint);
		card = new AutoSizeTextLayout(textSettings);
		layout();
	}

	@Override
	public boolean isClickable() {
		return true;
	}

}
