/*
 * Draws a POI address block: a location icon on the left, an address line with an optional
 * "category · " prefix, and a "编码:" line with the code below it. onLayoutChanged creates the
 * paint, the icon bitmaps, both text layouts and the reusable points, then calls layout(), which
 * measures the two layouts and sets the item height. onReset rebuilds both layouts from the
 * current address, code and category and then notifies the divider. The setters only store values,
 * so new text appears only after onReset or a layout change.
 */
package com.ellaza.android.view.assemble.poi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.view.assemble.AssembleItem;

public class PoiAddressView extends AssembleItem {

	private Point addressPoint;
	private Point codePoint;

	private int codeHeight;
	private int addressHeight;

	private TextPaint textPaint;
	private int codeTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
	private int addressTextSize = LayoutUtils.getPxByDimens(R.dimen.F16);

	private String address;
	private String code;
	private String category;

	/**
	 * Both layouts are replaced in onReset and onLayoutChanged, and layout() reads their measured
	 * heights.
	 */
	private AutoSizeTextLayout addressCard;
	private AutoSizeTextLayout codeCard;

	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);

	private int marginHorizontal = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);

	private int iconMarginTop = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);

	private int itemMarginTop = LayoutUtils.getPxByDimens(R.dimen.unit_item_margin_top);

	private int titleMarginOuter = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);

	private int titleHeight = LayoutUtils.getPxByDimens(R.dimen.title_unit_height);

	private Bitmap leftIcon;
	private Bitmap rightIcon;

	/** 内部减掉边距的宽 */
	private int innerWidth;

	/**
	 * innerWidth is computed once here. A later change to the margin does not update it.
	 */
	public PoiAddressView(int contentWidth) {
		this.contentWidth = contentWidth;
		// For example, a contentWidth of 720 and a margin of 24 give an innerWidth of 696.
		innerWidth = contentWidth - this.marginHorizontal;
	}

	@NonNull
	private TextSettings buildAddressCard(TextPaint paint) {
		TextSettings settings = new TextSettings(paint);
		settings.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);

		// TextUtils.isEmpty treats both null and "" as empty, so the prefix is skipped for either.
		// With category "Hotel" and address "X" the text becomes "Hotel · X".
		if (!TextUtils.isEmpty(category)) {
			settings.appendText(category).setTextSize(addressTextSize)
					.setTextColor(LayoutUtils.getColorById(R.color.FC29));
			settings.appendText(" · ").setTextSize(addressTextSize).setTextColor(LayoutUtils.getColorById(R.color.FC29));
		}
		settings.appendText(address).setTextSize(addressTextSize).setTextColor(LayoutUtils.getColorById(R.color.FC29));

		// The address is drawn at x = titleHeight on screen, and this width is innerWidth -
		// titleHeight, so its right edge lands at contentWidth - marginHorizontal.
		settings.setOuterWidth(innerWidth - titleHeight);
		return settings;
	}

	@NonNull
	private TextSettings buildCodeCard(TextPaint paint) {
		TextSettings settings = new TextSettings(paint);
		settings.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);

		settings.appendText("编码:").setTextSize(codeTextSize).setTextColor(LayoutUtils.getColorById(R.color.FC23));
		settings.appendText(code).setTextSize(codeTextSize).setTextColor(LayoutUtils.getColorById(R.color.FC23));

		settings.setOuterWidth(innerWidth);
		return settings;
	}

	private void layout() {
		codeHeight = codeCard.getHeight();
		addressHeight = addressCard.getHeight();
		// The height stacks the address, a gap of itemMarginTop and the code line, with one
		// marginHorizontal above and one below. For example, address 40, code 30, margin 24 and
		// gap 10 give 40+24+10+30+24 = 128.
		this.contentOffset = addressHeight + marginHorizontal + itemMarginTop + codeHeight + marginHorizontal;

		// The item height is contentOffset, so a change to either card's height resizes the item
		// on the next layout().
		setSize(contentWidth, contentOffset);
	}

	@Override
	public void onReset() {
		// textPaint is created in onLayoutChanged, so onReset depends on onLayoutChanged having
		// run first.
		TextSettings settings = buildAddressCard(textPaint);
		addressCard = new AutoSizeTextLayout(settings);

		TextSettings codeSettings = buildCodeCard(textPaint);
		codeCard = new AutoSizeTextLayout(codeSettings);
		layout();
		// This runs only after the new size has been set in layout().
		notifyDividerChanged();
	}

	public String getAddress() {
		return address;
	}

	public String getCode() {
		return code;
	}

	public String getCategory() {
		return category;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// Every x coordinate below is relative to this shift, so an x of titleHeight -
		// marginHorizontal lands at titleHeight on screen.
		canvas.translate(marginHorizontal, 0);
		Rect dividerRect = getDividerRect();
		int left = dividerRect.left;
		int top = dividerRect.top;

		// 显示左侧图标
		int l = left;
		// The icon top sits at the same marginHorizontal + itemMarginTop offset below the divider
		// top that the code line uses.
		int t = top + marginHorizontal + itemMarginTop;
		canvas.drawBitmap(leftIcon, l, t, textPaint);

		// The address card is aligned top-left, so this point is the text's top-left corner, one
		// margin below the divider top.
		addressPoint.set(titleHeight - marginHorizontal, top + marginHorizontal);
		addressCard.setAlignReferencePoint(addressPoint);
		addressCard.drawLayout(canvas);

		// The code card is aligned left-center, so y is the middle of the code line: past the
		// address and the gap, plus half the code height.
		codePoint.set(titleHeight - marginHorizontal,
				top + marginHorizontal + addressHeight + itemMarginTop + codeHeight / 2);
		codeCard.setAlignReferencePoint(codePoint);
		codeCard.drawLayout(canvas);
	}

	@Override
	protected void onLayoutChanged() {
		// drawContent and onReset use the paint, layouts and points created here, so this must run
		// before either of them.
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		// The cast assumes the resource loads as a BitmapDrawable. Any other drawable type throws
		// ClassCastException here.
		leftIcon = ((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.ic_location))
				.getBitmap();
		rightIcon = ((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.ic_location))
				.getBitmap();

		TextSettings settings = buildAddressCard(textPaint);
		addressCard = new AutoSizeTextLayout(settings);

		TextSettings codeSettings = buildCodeCard(textPaint);
		codeCard = new AutoSizeTextLayout(codeSettings);

		// These points are reused on every drawContent call, which sets their coordinates before
		// each layout is drawn.
		addressPoint = new Point();
		codePoint = new Point();

		// 布局尺寸
		layout();
	}

}
