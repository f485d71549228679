/*
 * Draws a recommendation block: a one-line title, an inner divider under it and the recommendation
 * text below. onLayoutChanged creates the paints, the points and both layouts. onReset rebuilds
 * the layouts from the current text with that paint. layoutContent sizes the item from the content
 * layout's measured height and caches it in contentHeight, and drawContent uses that value to
 * place the text.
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

/**
 * @description 推荐实现
 */

public class RecommendItem extends AssembleItem {
	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
	private int marginHorizontal = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
	private int marginOuter = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);
	
	private int innerWidth;
	private TextPaint paint;
	private String text;
	private Paint innerDividerPaint;

	public RecommendItem(int contentWidth) {
		super();
		this.contentWidth = contentWidth;
		this.innerWidth = contentWidth - marginHorizontal;
	}

	@NonNull
	private TextSettings createTextBuilder(TextPaint paint) {
		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		// Null or empty text appends nothing. Unlike the title, no line limit is set here, so the
		// item's height follows whatever the layout measures.
		if (!TextUtils.isEmpty(text)) {
			builder.appendText(text).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.FC23));
		}
		builder.setOuterWidth(innerWidth);
		return builder;
	}

	@NonNull
	private TextSettings createTitleBuilder(TextPaint paint) {
		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		builder.appendText(GlobalUtil.getContext().getString(R.string.poi_recommend_title)).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.FC29));
		builder.setMaxLineCount(1);
		// The title is narrower than the content text by marginOuter.
		builder.setOuterWidth(innerWidth - marginOuter);
		return builder;
	}

	private void layoutContent() {
		contentHeight = contentLayout.getHeight();
		// The text gets marginOuter above and below. With itemHeight 48, marginOuter 12 and
		// contentHeight 40, the item is 48+24+40 = 112 tall.
		contentOffset = itemHeight + marginOuter * 2 + contentHeight;
		setSize(contentWidth, contentOffset);
	}

	private AutoSizeTextLayout titleLayout;
	private AutoSizeTextLayout contentLayout;
	private int contentHeight;

	public String getText() {
		return text;
	}

	public void setText(String phoneText) {
		this.text = phoneText;
	}

	@Override
	public void onReset() {
		TextSettings bulider = createTitleBuilder(paint);
		titleLayout = new AutoSizeTextLayout(bulider);
		bulider = createTextBuilder(paint);
		contentLayout = new AutoSizeTextLayout(bulider);
		layoutContent();
		notifyDividerChanged();
	}

	private Point titlePos;
	private Point contentPos;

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

		int y = top + itemHeight;
		canvas.drawLine(left, y, innerWidth, y, innerDividerPaint);

		y += marginOuter;
		// Left-center alignment at y plus half the content height puts the text's top at y, which
		// is marginOuter below the divider.
		contentPos.set(left, y + contentHeight / 2);
		contentLayout.setAlignReferencePoint(contentPos);
		contentLayout.drawLayout(canvas);
		
		// Undoes the shift made at the start, so the canvas leaves this method with its original
		// horizontal offset.
		canvas.translate(-marginHorizontal, 0);

	}

	@Override
	protected void onLayoutChanged() {
		innerDividerPaint = new Paint();
		innerDividerPaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
		innerDividerPaint.setStrokeWidth(dividerLevelHeight);
		paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		titlePos = new Point();
		contentPos = new Point();
		// The layouts are built after the paint and points exist, and before layoutContent reads
		// the content height.
		TextSettings bulider = createTitleBuilder(paint);

		titleLayout = new AutoSizeTextLayout(bulider);
		bulider = createTextBuilder(paint);
		contentLayout = new AutoSizeTextLayout(bulider);
		layoutContent();
	}

}
