/*
 * Draws a service information block: a one-line title, an inner divider and the service text below
 * it. onLayoutChanged creates the paints, the points and the layouts. onReset rebuilds the layouts
 * from the current text with that paint, so onLayoutChanged must have run first. layoutContent
 * caches the content height that drawContent uses to place the text.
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

public class ServiceItem extends AssembleItem {
	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
	private int marginHorizontal = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
	private int marginOuter = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);

	int innerWidth;
	private TextPaint paint;
	private String text;
	private Paint innerDividerPaint;
	
	private Point titlePos;
	private Point contentPos;
	
	private AutoSizeTextLayout titleLayout;
	private AutoSizeTextLayout contentLayout;
	private int contentHeight;

	public ServiceItem(int contentWidth) {
		super();
		this.contentWidth = contentWidth;
		// innerWidth is contentWidth less the left margin, and it is the outer width of both the
		// title and the service text.
		this.innerWidth = contentWidth - marginHorizontal;
	}

	@NonNull
	private TextSettings createTextBuilder(TextPaint paint) {
		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		// Null or empty text leaves the builder without a run. No line limit is set here, unlike
		// the title's single line.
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
		builder.appendText(GlobalUtil.getContext().getString(R.string.poi_service_title)).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.FC29));
		builder.setMaxLineCount(1);
		builder.setOuterWidth(innerWidth);
		return builder;
	}

	private void layoutContent() {
		contentHeight = contentLayout.getHeight();
		// The height adds the title row, marginOuter above and below the text, and the text
		// itself: 48 + 2*12 + 30 = 102 for a 30-pixel text.
		contentOffset = itemHeight + marginOuter * 2 + contentHeight;
		setSize(contentWidth, contentOffset);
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

	public String getText() {
		return text;
	}

	public void setText(String phoneText) {
		this.text = phoneText;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// The positions below are measured in a canvas shifted right by marginHorizontal.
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
		// Aligning left-center at y plus half the content height places the text's top marginOuter
		// below the divider.
		contentPos.set(left, y + contentHeight / 2);
		contentLayout.setAlignReferencePoint(contentPos);
		contentLayout.drawLayout(canvas);
	}

	@Override
	protected void onLayoutChanged() {
		innerDividerPaint = new Paint();
		paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		titlePos = new Point();
		contentPos = new Point();
		
		TextSettings bulider = createTitleBuilder(paint);
		titleLayout = new AutoSizeTextLayout(bulider);
		bulider = createTextBuilder(paint);
		contentLayout = new AutoSizeTextLayout(bulider);
		innerDividerPaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
		// dividerLevelHeight comes from the base class and sets the stroke width of the line under
		// the title.
		innerDividerPaint.setStrokeWidth(dividerLevelHeight);
		layoutContent();
	}

}
