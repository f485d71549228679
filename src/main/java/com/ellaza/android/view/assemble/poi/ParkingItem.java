/*
 * Draws a parking detail card on a canvas: a title row, an inner divider under it, then a spaces
 * line and an info line. onLayoutChanged creates the shared TextPaint, the divider paint and the
 * reusable Points, then builds the text layouts and measures them. onReset rebuilds the layouts
 * from the current field values with that same paint, so onLayoutChanged must have run first.
 * layoutContent caches the measured line heights in spacesHeight and infoHeight, and drawContent
 * stacks the rows from those cached values, so a layout pass must come before drawing.
 */
package com.ellaza.android.view.assemble.poi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.view.assemble.AssembleItem;

public class ParkingItem extends AssembleItem {
	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
	private int marginHorizontal = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
	private int iconMarginTop = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
	private int marginOuter = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);
	private int itemMarginTop = LayoutUtils.getPxByDimens(R.dimen.unit_item_margin_top);

	private int innerWidth;

	private TextPaint paint;

	public ParkingItem(final int contentWidth) {
		super();
		this.contentWidth = contentWidth;
		// innerWidth is the text width once the left margin is removed. With contentWidth 720 and
		// marginHorizontal 24 it is 696, and every builder here uses it as the outer width.
		this.innerWidth = contentWidth - marginHorizontal;
	}

	@NonNull
	private TextSettings createInfoBuilder(TextPaint paint) {
		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		// A null or empty info appends nothing, so the builder comes back with its alignment, line
		// limit and width but no text run.
		if (!TextUtils.isEmpty(info)) {
			builder.appendText(info).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.FC23));
		}
		builder.setMaxLineCount(1);
		builder.setOuterWidth(innerWidth);
		return builder;
	}

	@NonNull
	private TextSettings createSpaceCountBuilder(TextPaint paint) {
		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		builder.appendText(GlobalUtil.getContext().getString(R.string.poi_parking_empty)).setTextSize(textSize).setTextColor(
				LayoutUtils.getColorById(R.color.FC23));
		// The count run gets the positive color only when spaceCount is above zero. So 5 shows "
		// 5" in that color, while 0 or a negative count uses the empty-space color.
		if (spaceCount > 0) {
			builder.appendText(String.format(" %s", spaceCount)).setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.poi_free_text_info_color));
		} else {
			builder.appendText(String.format(" %s", spaceCount)).setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.PARKING_FREE_SPACE_NULL_PORTRAIT));
		}
		builder.setMaxLineCount(1);
		builder.setOuterWidth(innerWidth);
		return builder;
	}

	@NonNull
	private TextSettings createTitleBuilder(TextPaint paint) {
		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		builder.appendText(GlobalUtil.getContext().getString(R.string.poi_parking_title)).setTextSize(textSize).setTextColor(
				LayoutUtils.getColorById(R.color.FC29));
		builder.setMaxLineCount(1);
		builder.setOuterWidth(innerWidth);

		return builder;
	}

	@NonNull
	private TextSettings createTotalBuilder(TextPaint paint) {
		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		// totalSpaces is inserted as a string through %s after the fixed label, so a value of
		// "120" is followed by a trailing space.
		String format = "总车位: %s ";
		builder.appendText(String.format(format, totalSpaces)).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.FC23));
		builder.setMaxLineCount(1);
		builder.setOuterWidth(innerWidth);
		return builder;
	}

	/**
	 * The total height is the sum of each step below, and spacesLayout and infoLayout must already
	 * exist. For example, itemHeight 48, itemMarginTop 8, marginOuter 12, spaces 20, gap 0 and info
	 * 20 give 48+8+12+20+8+0+8+20+8 = 132.
	 */
	private void layoutContent() {
		contentOffset = itemHeight;

		contentOffset += itemMarginTop;
		contentOffset += marginOuter;
		// The heights are stored here because drawContent places the spaces and info lines from
		// these cached values instead of measuring again.
		spacesHeight = spacesLayout.getHeight();
		contentOffset += spacesHeight;
		contentOffset += itemMarginTop;
		contentOffset += gap;
		contentOffset += itemMarginTop;
		infoHeight = infoLayout.getHeight();
		contentOffset += infoHeight;
		contentOffset += itemMarginTop;
		setSize(contentWidth, contentOffset);
	}

	private AutoSizeTextLayout titleLayout;
	private AutoSizeTextLayout spacesLayout;
	private AutoSizeTextLayout infoLayout;
	private Paint innerDividerPaint;

	private int gap;
	private int spaceCount;
	private String totalSpaces;
	private String info;

	private int spacesHeight;
	private int infoHeight;
	
	public String getInfo() {
		return info;
	}

	public int getSpaceCount() {
		return spaceCount;
	}

	public String getTotalSpaces() {
		return totalSpaces;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setSpaceCount(int spaceCount) {
		this.spaceCount = spaceCount;
	}

	public void setTotalSpaces(String totalSpaces) {
		this.totalSpaces = totalSpaces;
	}

	@Override
	public void onReset() {
		// The layouts must be rebuilt before layoutContent, which reads their heights.
		// notifyDividerChanged runs only after setSize has applied the new height. The spaces row
		// is built by createTotalBuilder, so it shows the total-spaces text.
		TextSettings bulider = createTitleBuilder(paint);
		titleLayout = new AutoSizeTextLayout(bulider);
		bulider = createTotalBuilder(paint);
		spacesLayout = new AutoSizeTextLayout(bulider);
		bulider = createInfoBuilder(paint);
		infoLayout = new AutoSizeTextLayout(bulider);
		layoutContent();
		notifyDividerChanged();
	}

	private Point titlePos;
	private Point spacesPos;
	private Point infoPos;
	private Point extraPos;

	@Override
	protected void drawContent(Canvas canvas) {
		// Shifts the origin right by marginHorizontal, so the x positions below are measured from
		// inside the left margin.
		canvas.translate(marginHorizontal, 0);

		final Rect dividerRect = getDividerRect();
		final int left = dividerRect.left;
		final int top = dividerRect.top;

		// Left-center alignment at half of itemHeight centers the title vertically in the first
		// band, above the divider drawn at itemHeight.
		titlePos.set(left, top + itemHeight / 2);
		titleLayout.setAlignReferencePoint(titlePos);
		titleLayout.drawLayout(canvas);
		canvas.drawLine(left, top + itemHeight, innerWidth, top + itemHeight, innerDividerPaint);

		int offY = 0;
		offY += itemHeight;
		offY += marginOuter;
		// Rows stack below the divider. With itemHeight 48, marginOuter 12 and spacesHeight 20,
		// the spaces line is centered at top+70. The info line then starts at 48+12+20+8 = 88 and,
		// with infoHeight 20, is centered at top+98.
		spacesPos.set(left, top + offY + spacesHeight / 2);
		spacesLayout.setAlignReferencePoint(spacesPos);
		spacesLayout.drawLayout(canvas);
		offY += spacesHeight;
		offY += itemMarginTop;

		infoPos.set(left, top + offY + infoHeight / 2);
		infoLayout.setAlignReferencePoint(infoPos);
		infoLayout.drawLayout(canvas);
	}

	@Override
	protected void onLayoutChanged() {
		// The same TextPaint object is passed to all three builders here and reused later by
		// onReset.
		paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		TextSettings bulider = createTitleBuilder(paint);
		titleLayout = new AutoSizeTextLayout(bulider);
		bulider = createTotalBuilder(paint);
		spacesLayout = new AutoSizeTextLayout(bulider);
		bulider = createInfoBuilder(paint);
		infoLayout = new AutoSizeTextLayout(bulider);

		innerDividerPaint = new Paint();
		innerDividerPaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
		innerDividerPaint.setStrokeWidth(dividerLevelHeight);
		titlePos = new Point();
		extraPos = new Point();
		infoPos = new Point();
		spacesPos = new Point();
		
		// layoutContent comes last because it reads the heights of spacesLayout and infoLayout
		// built above.
		layoutContent();
	}

}
