/*
 * Draws a one-row pictures header: the title at the left, a picture count at the right and an
 * inner divider under the row. onLayoutChanged creates the paints, the points and both text
 * layouts. onReset rebuilds the layouts from the current picCount with that paint, so setPicCount
 * must come before onReset for a new count to show.
 */
package com.ellaza.android.view.assemble.poi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.view.assemble.AssembleItem;

public class PictureItem extends AssembleItem {
	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
	private int marginHorizontal = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
	private int iconMarginTop = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
	private int itemMarginTop = LayoutUtils.getPxByDimens(R.dimen.unit_item_margin_top);
	private int marginOuter = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);
	private int picCount;
	private int dividerWidth = LayoutUtils.getPxByDimens(R.dimen.default_line_indicator_stroke_width);

	private int innerWidth;

	private TextPaint paint;

	public PictureItem(final int contentWidth) {
		super();
		this.contentWidth = contentWidth;
		// innerWidth excludes the left margin. drawContent measures its positions from the origin
		// already shifted by that margin.
		this.innerWidth = contentWidth - marginHorizontal;
	}

	@NonNull
	private TextSettings createCountBuilder(TextPaint paint) {
		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_RIGHT_CENTER);
		// picCount is formatted into the text when the builder is made, so a later change shows
		// only after a rebuild through onReset.
		builder.appendText(String.format("共%s张", picCount)).setTextSize(textSize).setTextColor(
				LayoutUtils.getColorById(R.color.system_gray));
		builder.setMaxLineCount(1);
		builder.setOuterWidth(innerWidth);
		return builder;
	}

	@NonNull
	private TextSettings createTitleBuilder(TextPaint paint) {
		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		builder.appendText(GlobalUtil.getContext().getString(R.string.poi_picture_title)).setTextSize(textSize).setTextColor(
				LayoutUtils.getColorById(R.color.FC29));
		builder.setMaxLineCount(1);
		builder.setOuterWidth(innerWidth);
		return builder;
	}

	private void layoutContent() {

		// The item is one row plus the divider stroke, so itemHeight 48 and dividerWidth 2 give a
		// height of 50.
		contentOffset = itemHeight + dividerWidth;

		setSize(contentWidth, contentOffset);
	}

	private AutoSizeTextLayout titleLayout;
	private AutoSizeTextLayout countLayout;
	Paint innerDividerPaint;

	public int getPicCount() {
		return picCount;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}

	@Override
	public void onReset() {
		TextSettings bulider = createTitleBuilder(paint);
		titleLayout = new AutoSizeTextLayout(bulider);
		bulider = createCountBuilder(paint);
		countLayout = new AutoSizeTextLayout(bulider);
		layoutContent();
		notifyDividerChanged();
	}

	private Point titlePos;
	private Point countPos;

	@Override
	protected void drawContent(Canvas canvas) {
		canvas.translate(marginHorizontal, 0);
		final Rect dividerRect = getDividerRect();
		final int left = dividerRect.left;
		final int top = dividerRect.top;

		// 画头标题文字
		titlePos.set(left, top + itemHeight / 2);
		titleLayout.setAlignReferencePoint(titlePos);
		titleLayout.drawLayout(canvas);
		// The count is aligned right-center at innerWidth minus marginHorizontal, in a canvas
		// shifted right by marginHorizontal. With contentWidth 720 and a margin of 24, innerWidth
		// is 696, the anchor sits at x 672 and its absolute x is 696, which leaves 24 pixels clear
		// on the right.
		countPos.set(innerWidth - marginHorizontal, top + itemHeight / 2);
		countLayout.setAlignReferencePoint(countPos);
		countLayout.drawLayout(canvas);
		canvas.drawLine(left, top + itemHeight, innerWidth, top + itemHeight, innerDividerPaint);
	}

	@Override
	protected void onLayoutChanged() {
		innerDividerPaint = new Paint();
		paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		titlePos = new Point();
		countPos = new Point();
		TextSettings bulider = createTitleBuilder(paint);

		titleLayout = new AutoSizeTextLayout(bulider);
		bulider = createCountBuilder(paint);
		countLayout = new AutoSizeTextLayout(bulider);
		innerDividerPaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
		// The divider's stroke width is read from a dimension here rather than taken from the base
		// class.
		final int dividerLevelHeight = LayoutUtils.getPxByDimens(R.dimen.unit_divider_level_height);
		innerDividerPaint.setStrokeWidth(dividerLevelHeight);
		layoutContent();
	}

}
