/*
 * Draws a charging-station fee card on a canvas: a title row, a divider line, a fixed charge-info
 * label with a list of charge items beside it, and optional rows for the fee standard, fee method
 * and payment. Callers store strings and show flags through the setters. onLayoutChanged then
 * creates the shared paint, the divider paint and the reference points, and builds one
 * AutoSizeTextLayout per row. onReset rebuilds the layouts from the current strings and also
 * notifies the divider state. Both passes end in computeHeight, which sums the visible rows into
 * contentOffset and stores the per-row heights that drawContent reuses as it walks the same rows
 * from top to bottom.
 */
package com.ellaza.android.view.assemble.poi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.TextMeasurer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 收费信息单元，显示收费项目、收费标准、收费方式、支付方式等信息。
 */
public class ChargeInfoUnit extends AssembleItem {
	/** 标题单元 */
	private AutoSizeTextLayout titleUnit;
	/** 收费信息单元 */
	private AutoSizeTextLayout chargeInfoUnit;
	/** 收费标准单元 */
	private AutoSizeTextLayout standardUnit;
	/** 收费方式单元 */
	private AutoSizeTextLayout methodUnit;
	/** 支付单元 */
	private AutoSizeTextLayout paymentUnit;
	/** 项目单元 */
	private List<AutoSizeTextLayout> itemUnits;
	/**
	 * 标题start point
	 */
	private Point titlePoint;
	/**
	 * 收费信息start point
	 */
	private Point chargeInfoPoint;
	/**
	 * 充电项目start point
	 */
	private Point itemPoint;
	/**
	 * 收费标准start point
	 */
	private Point standardPoint;
	/**
	 * 收费方法
	 */
	private Point methodPoint;
	/**
	 * 支付方式
	 */
	private Point paymentPoint;
	/** 收费标准 */	
	private String chargeStandard;
	/** 充电项目，以 ";" 或 "|" 分隔 */
	private String chargeItems;
	/** 收费方式 */
	private String chargeMethod;
	private String payment;
	/**
	 * Visibility flags read by computeHeight and drawContent. The row builders ignore them and
	 * check only whether the text is empty, so a hidden row still gets a layout.
	 */
	private boolean showChargeStandard,showChargeMethod,showChargeInfo,showPayment;
	/**
	 * Tokens of chargeItems from the last layout pass. One item layout is built per token,
	 * including an empty token between two adjacent separators.
	 */
	private List<String> items;

	/** 行高 */
	private int lineSpacing = LayoutUtils.getPxByDimens(R.dimen.F16);
	/** 视图高度 */
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
	/** 各单元高度 */
	private int paymentHeight,methodHeight,standardHeight,chargeInfoHeight;
	/** 水平外边框 尺寸 */
	private int horizontalMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
	/** 图标上边距 */
	private int iconMarginTop = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
	/** 上下内部分割间距 */
	private int itemMarginTop = LayoutUtils.getPxByDimens(R.dimen.unit_item_margin_top);
	/** 分隔线 外*/
	private int outerMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);
	/** 字体大小 */
	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
	/** 文本画笔 **/
	private TextPaint textPaint;
	/**
	 * contentWidth minus horizontalMargin, fixed in the constructor. It is the divider's end x
	 * after the shift in drawContent and the base of each item's width.
	 */
	private int innerWidth;
	/** 标题分隔线画笔 */
	private Paint innerDividerPaint;

	/**
	 * contentWidth is the inherited full width. itemUnits is created once here and afterwards only
	 * cleared and refilled by the layout passes.
	 */
	public ChargeInfoUnit(int contentWidth) {
		this.contentWidth = contentWidth;
		this.innerWidth = contentWidth - horizontalMargin;
		itemUnits = new ArrayList<AutoSizeTextLayout>();
	}
	/**
	 * 设置显示信息，自动计算单元高度。
	 */
	private void computeHeight() {
		// Base height is the title row, the gap below the divider and the outer margin. Example:
		// itemHeight 60, itemMarginTop 10 and outerMargin 20 give 90. A 30 px standard row adds
		// 40, and two 30 px items add 80, for a total of 210.
		contentOffset = itemHeight + itemMarginTop + outerMargin;
		// The charge-info label height is recorded here and summed only when there are no items. With
		// items the label shares its line with the first item, and the item heights are added below.
		if (getShowChargeInfo()) {
			chargeInfoHeight = chargeInfoUnit.getHeight();
		}
		// The heights stored in these fields are read again by drawContent to place each row, so
		// they always come from the layouts built in the same pass.
		if (getShowChargeStandard()) {
			standardHeight = standardUnit.getHeight();
			contentOffset += standardHeight + itemMarginTop;
		}
		if (getShowChargeMethod()) {
			methodHeight = methodUnit.getHeight();
			contentOffset += methodHeight + itemMarginTop;
		}
		if (getShowPayment()) {
			paymentHeight = paymentUnit.getHeight();
			contentOffset += paymentHeight + itemMarginTop;
		}
		// Sum of the item heights, each plus one gap. It replaces the label height in the total
		// whenever at least one item exists.
		int i = 0;
		if(itemUnits != null && itemUnits.size() >0){
			for (AutoSizeTextLayout textLayout : itemUnits) {
				i += textLayout.getHeight() + itemMarginTop;
			}
			contentOffset += i;
		}else{
			contentOffset += chargeInfoHeight;
		}
		// The total becomes the item's size through the inherited setSize, with the width kept at
		// contentWidth.
		setSize(contentWidth, contentOffset);
	}
	/**
	 * 构造收费方式布局。
	 * @param paint 文字画笔
	 * @return 文本设置。
	 */
	@NonNull
	private TextSettings buildChargeMethodUnit(TextPaint paint) {
		// The fee-method prefix and value are appended only when a value is set, so an empty value
		// leaves a row with no text. The row is capped at one line across contentWidth.
		TextSettings chargeMethod = new AutoSizeTextLayout.TextSettings(paint);
		chargeMethod.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		if(!TextUtils.isEmpty(this.chargeMethod)){
			chargeMethod.appendText(String.format("收费方式: %s ",this.chargeMethod)).setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		chargeMethod.setMaxLineCount(1);
		chargeMethod.setOuterWidth(contentWidth);
		return chargeMethod;
	}
	/**
	 * 构造收费信息布局。
	 * @param paint 文字画笔
	 * @return 文本设置。
	 */
	@NonNull
	private TextSettings buildChargeInfoUnit(TextPaint paint) {
		// The label comes from a string resource and is always appended, unlike the value rows. In
		// drawContent its line is shared with the first charge item.
		TextSettings title = new AutoSizeTextLayout.TextSettings(paint);
		title.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		title.appendText(GlobalUtil.getContext().getString(R.string.poi_charge_info)).setTextSize(textSize).setTextColor(
				LayoutUtils.getColorById(R.color.FC23));		
		title.setMaxLineCount(1);
		title.setOuterWidth(contentWidth);
		return title;
	}
	@NonNull
	private TextSettings buildPaymentUnit(TextPaint paint) {
		// Same shape as the method row: the prefix and value are appended only for a non-empty
		// payment, on one line, contentWidth wide.
		TextSettings payment = new AutoSizeTextLayout.TextSettings(paint);
		payment.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		if(!TextUtils.isEmpty(this.payment)){
			payment.appendText(String.format("支付方式: %s ",this.payment)).setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		payment.setMaxLineCount(1);
		payment.setOuterWidth(contentWidth);
		return payment;
	}
	/**
	 * 构造收费标准布局。
	 * @param paint 文字画笔
	 * @return 文本设置。
	 */
	@NonNull
	private TextSettings buildStandardUnit(TextPaint paint) {
		// An empty chargeStandard gives a single-line layout with no text.
		TextSettings standard = new AutoSizeTextLayout.TextSettings(paint);
		standard.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		if(!TextUtils.isEmpty(this.chargeStandard)){
			standard.appendText(String.format("收费标准: %s ",this.chargeStandard)).setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		standard.setMaxLineCount(1);
		standard.setOuterWidth(contentWidth);
		return standard;
	}
	
	/**
	 * 构造标题布局。
	 * @param paint 标题画笔
	 * @return 文本设置。
	 */
	@NonNull
	private TextSettings buildTitleUnit(TextPaint paint) {
		// The title is always appended from a string resource, in colour FC29, while the value
		// rows use FC23.
		TextSettings title = new AutoSizeTextLayout.TextSettings(paint);
		title.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		title.appendText(GlobalUtil.getContext().getString(R.string.poi_charge_unit_title)).setTextSize(textSize).setTextColor(
				LayoutUtils.getColorById(R.color.FC29));		
		title.setMaxLineCount(1);
		title.setOuterWidth(contentWidth);
		return title;
	}
	/**
	 * 构建充电项目单元设置，宽度扣除收费信息标签所占的宽度。
	 * @param paint 文字画笔
	 * @param text 项目文本
	 * @return 文本设置。
	 */
	@NonNull
	private TextSettings buildItemUnit(TextPaint paint,String text) {
		// Unlike the other rows, no maximum line count is set here, and the width is narrowed so
		// the item text sits beside the charge-info label.
		TextSettings voice = new AutoSizeTextLayout.TextSettings(paint);
		// The label is measured at the same textSize used to draw it, so the space left for items
		// follows the label's rendered length.
		float textWidth = TextMeasurer.measureText(GlobalUtil.getContext().getString(R.string.poi_charge_info), textSize);
		// Example: innerWidth 690, a 120 px label and horizontalMargin 30 leave 540 px for item
		// text.
		int maxWidth = (int) (innerWidth - textWidth - horizontalMargin);
		voice.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		// An empty token, for example from "A;;B", still yields a layout. The caller adds it to
		// the list, and it still takes a row height.
		if(!TextUtils.isEmpty(text)){
			voice.appendText(text).setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
	
		voice.setOuterWidth(maxWidth);
		return voice;
	}
	@Override
	public void onReset() {
		// The list is cleared first because the loop below appends. Without the clear, each reset
		// would add a second copy of every item row.
		itemUnits.clear();
		// textPaint is created only in onLayoutChanged, so this rebuild reuses that paint.
		TextSettings titleSettings = buildTitleUnit(textPaint);
		titleUnit = new AutoSizeTextLayout(titleSettings);
		
		TextSettings chargeInfoSettings = buildChargeInfoUnit(textPaint);
		chargeInfoUnit = new AutoSizeTextLayout(chargeInfoSettings);
		
		TextSettings standardSettings = buildStandardUnit(textPaint);
		standardUnit = new AutoSizeTextLayout(standardSettings);
		items = new ArrayList<String>();
		// "A;B|C" gives three items, and a string with neither separator becomes one item.
		// String.split drops trailing empty tokens, so "A;" gives only "A".
		if(!TextUtils.isEmpty(this.chargeItems)){
			if(this.chargeItems.contains(";") || this.chargeItems.contains("|")){
				// Arrays.asList returns a fixed-size list, so nothing may be added to items after
				// this branch. The single-value branch adds to the ArrayList created above
				// instead.
				items = Arrays.asList(this.chargeItems.split("[;|]"));
			}else{
				items.add(chargeItems);
			}
			if(items != null && items.size() >0){
				for (String text : items) {
					TextSettings itemSettings = buildItemUnit(textPaint,text);		
					AutoSizeTextLayout itemUnit = new AutoSizeTextLayout(itemSettings);
					itemUnits.add(itemUnit);
				}
			}
		}
		
		
		TextSettings chargeMethodSettings = buildChargeMethodUnit(textPaint);
		methodUnit = new AutoSizeTextLayout(chargeMethodSettings);
		
		TextSettings paymentSettings = buildPaymentUnit(textPaint);
		paymentUnit = new AutoSizeTextLayout(paymentSettings);
		
		// 计算整个单元高度。
		computeHeight();
		// 传递分隔状态，通知修改。
		notifyDividerChanged();
	}

	public String getChargeItems() {
		return chargeItems;
	}

	public String getChargeMethod() {
		return chargeMethod;
	}

	public String getChargeStandard() {
		return chargeStandard;
	}

	public String getPayment() {
		return payment;
	}

	public boolean getShowChargeStandard() {
		return showChargeStandard;
	}

	public boolean getShowChargeMethod() {
		return showChargeMethod;
	}

	public boolean getShowChargeInfo() {
		return showChargeInfo;
	}

	public boolean getShowPayment() {
		return showPayment;
	}

	/**
	 * 设置充电项目
	 */
	public void setChargeItems(String chargeItems) {
		this.chargeItems = chargeItems;
	}
	/**
	 * 设置是否显示收费方式
	 */
	public void setShowChargeMethod(boolean showChargeMethod) {
		this.showChargeMethod = showChargeMethod;
	}
	/**
	 * 设置是否显示收费标准
	 */
	public void setShowChargeStandard(boolean showChargeStandard) {
		this.showChargeStandard = showChargeStandard;
	}
	/**
	 * 设置是否显示收费信息
	 */
	public void setShowChargeInfo(boolean showChargeInfo) {
		this.showChargeInfo = showChargeInfo;
	}
	/**
	 * 设置是否显示支付方式
	 */
	public void setShowPayment(boolean showPayment) {
		this.showPayment = showPayment;
	}
	/**
	 * 设置收费方式
	 */
	public void setChargeMethod(String chargeMethod) {
		this.chargeMethod = chargeMethod;
	}
	/**
	 * 设置收费标准
	 */
	public void setChargeStandard(String chargeStandard) {
		this.chargeStandard = chargeStandard;
	}
	@Override
	protected void drawContent(Canvas canvas) {
		// The translation stays on the canvas for the rest of this method, so every x below is
		// relative to horizontalMargin.
		canvas.translate(horizontalMargin,0);
		int left = getDividerRect().left;
		int top = getDividerRect().top;
		// The title's reference y is the middle of the first itemHeight row, which pairs with the
		// left-center alignment set when the layout was built.
		titlePoint.set(left, top + itemHeight / 2);
		titleUnit.setAlignReferencePoint(titlePoint);	
		titleUnit.drawLayout(canvas);
		//横线
		top += itemHeight;
		// The divider sits at the bottom of the title row and ends at innerWidth.
		canvas.drawLine(left, top, innerWidth, top, innerDividerPaint);
		top += itemMarginTop;//上下间距，上边框
		// The label is placed one gap below the post-divider gap. When the label and the first
		// item have equal heights, both get the same centre y.
		chargeInfoPoint.set(left, top + chargeInfoHeight / 2 + itemMarginTop);
		chargeInfoUnit.setAlignReferencePoint(chargeInfoPoint);	
		chargeInfoUnit.drawLayout(canvas);
		
		if(itemUnits != null && itemUnits.size() >0){//充电项目列表
			for (AutoSizeTextLayout itemUnit : itemUnits) {
				// Items are indented past the label. With itemHeight 60 and outerMargin 20, items
				// start at x 120.
				left = itemHeight + outerMargin *3;
				itemPoint.set(left, top + itemMarginTop + itemUnit.getHeight() / 2 );
				itemUnit.setAlignReferencePoint(itemPoint);	
				itemUnit.drawLayout(canvas);
				// top advances by each item's gap and height, which matches what computeHeight
				// added per item.
				top += itemMarginTop + itemUnit.getHeight();
			}
		}else{
			// With no items, the label alone takes its row, as in computeHeight.
			top += chargeInfoHeight;
		}
		
		// The rows below go back to the left edge after the item indent.
		left = 0;
		// These rows read the heights stored by computeHeight rather than measuring again, so they
		// reflect the last layout pass.
		if(getShowChargeStandard()){//收费标准
			top += itemMarginTop;
			standardPoint.set(0, top + standardHeight / 2);
			standardUnit.setAlignReferencePoint(standardPoint);	
			standardUnit.drawLayout(canvas);
		}
		if(getShowChargeMethod()){//收费方法
			top += itemMarginTop + standardHeight;
			methodPoint.set(left, top + methodHeight / 2);
			methodUnit.setAlignReferencePoint(methodPoint);	
			methodUnit.drawLayout(canvas);
		}
		if(getShowPayment()){//支付方式
			top += itemMarginTop + methodHeight;
			paymentPoint.set(left, top + paymentHeight / 2);
			paymentUnit.setAlignReferencePoint(paymentPoint);	
			paymentUnit.drawLayout(canvas);
		}
	}
	/**
	 * 设置支付方式
	 */
	public void setPayment(String payment) {
		// Like the other setters this only stores the value. The payment row is rebuilt at the
		// next onReset or onLayoutChanged.
		this.payment = payment;
	}
	@Override
	protected void onLayoutChanged() {
		// A fresh anti-aliased paint is made on each layout change. Every row builder shares it,
		// including the builders called later from onReset.
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// Cleared for the same reason as in onReset: the loop below appends item layouts.
		itemUnits.clear();
		TextSettings titleSettings = buildTitleUnit(textPaint);
		titleUnit = new AutoSizeTextLayout(titleSettings);
		TextSettings chargeInfoSettings = buildChargeInfoUnit(textPaint);
		chargeInfoUnit = new AutoSizeTextLayout(chargeInfoSettings);
		
		TextSettings standardSettings = buildStandardUnit(textPaint);
		standardUnit = new AutoSizeTextLayout(standardSettings);
		items = new ArrayList<String>();
		
		if(!TextUtils.isEmpty(this.chargeItems)){
			if(this.chargeItems.contains(";") || this.chargeItems.contains("|")){
				items = Arrays.asList(this.chargeItems.split("[;|]"));
			}else{
				items.add(chargeItems);
			}
			if(items != null && items.size() >0){
				for (String text : items) {
					TextSettings itemSettings = buildItemUnit(textPaint,text);		
					AutoSizeTextLayout itemUnit = new AutoSizeTextLayout(itemSettings);
					itemUnits.add(itemUnit);
				}
			}
		}
		TextSettings chargeMethodSettings = buildChargeMethodUnit(textPaint);
		methodUnit = new AutoSizeTextLayout(chargeMethodSettings);
		
		TextSettings paymentSettings = buildPaymentUnit(textPaint);
		paymentUnit = new AutoSizeTextLayout(paymentSettings);
		
		//分隔线
		innerDividerPaint = new Paint();
		innerDividerPaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
		innerDividerPaint.setStrokeWidth(dividerLevelHeight);
		
		// The reference points are allocated only here, so drawContent depends on this method
		// having run. Unlike onReset, this pass ends with computeHeight alone and does not call
		// notifyDividerChanged.
		titlePoint = new Point();
		chargeInfoPoint = new Point();

		standardPoint = new Point();

		methodPoint = new Point();

		paymentPoint = new Point();
		itemPoint = new Point();
		// 计算视图高度。
		computeHeight();
	}
}
