/*
 * Draws a place-detail card: a title row and divider, then optional rows for opening time, a star
 * rating with a price row under it, payment, merchant introduction, and a combined
 * taste/environment/service row. Setters store strings and show flags. onLayoutChanged creates the
 * shared paint, the divider paint, the reference points and all seven row layouts, while onReset
 * rebuilds five of them and notifies the divider state. Each pass ends in computeHeight, which
 * sums the visible rows into contentOffset and stores the per-row heights that drawContent reuses
 * as it steps down the canvas. The rating row turns a number parsed from the rating text into
 * full, half and empty star images.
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
 * 详情简介单元，显示评分，菜系，营业时间等信息。
 */
public class PoiDetailInfoUnit extends AssembleItem {
	/** 标题单元 */
	private AutoSizeTextLayout titleUnit;
	/** 营业时间单元 */
	private AutoSizeTextLayout openingTimeUnit;
	/** 评分单元 */
	private AutoSizeTextLayout ratingUnit;
	/** 商户简介单元 */
	private AutoSizeTextLayout merchantUnit;
	/** 消费水平单元 */
	private AutoSizeTextLayout priceUnit;
	/** 支付单元 */
	private AutoSizeTextLayout paymentUnit;
	/** 菜系单元 */
	private AutoSizeTextLayout tasteUnit;
	/**
	 * 标题start point
	 */
	private Point titlePoint;
	/**
	 * 营业时间start point
	 */
	private Point openingTimePoint;
	/**
	 * 评分start point
	 */
	private Point ratingPoint;
	/**
	 * 消费水平start point
	 */
	private Point pricePoint;
	/**
	 * 商户简介start point
	 */
	private Point merchantPoint;
	/**
	 * 支付方式start point
	 */
	private Point paymentPoint;
	/**
	 * 菜系start point
	 */
	private Point tastePoint;
	/** 营业时间 */
	private String openingTime;
	/** 评分 */
	private String rating;
	/** 商户简介 */
	private String merchantIntro;
	/** 消费水平 */
	private String price;
	private String payment;
	/**
	 * service and environment have no show flag of their own. They appear only inside the taste
	 * row, so they are drawn only when showTaste is set.
	 */
	private String service;
	private String environment;
	private String taste;
	/** 各单元是否显示 */
	private boolean showRating,showOpeningTime,showMerchantIntro,showPayment,showTaste,showTitle;

	/** 行高 */
	private int lineSpacing = LayoutUtils.getPxByDimens(R.dimen.F16);
	/** 视图高度 */
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
	/** 各单元高度 */
	private int paymentHeight,tasteHeight,merchantHeight,openingTimeHeight,priceHeight;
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
	/** 星形图标 尺寸 **/
	private int starSize = LayoutUtils.getPxByDimens(R.dimen.icon_feedback_height);
	/** 文本画笔 **/
	private TextPaint textPaint;
	/**
	 * contentWidth minus horizontalMargin, set in the constructor. Every row and the divider are
	 * held to this width, which matches the shift applied in drawContent.
	 */
	private int innerWidth;
	/** 标题分隔线画笔 */
	private Paint innerDividerPaint;

	/** 评分数值 */
	private int ratingValue;	

	/**
	 * No lists are created here. All layouts and reference points are made in onLayoutChanged.
	 */
	public PoiDetailInfoUnit(int contentWidth) {
		this.contentWidth = contentWidth;
		this.innerWidth = contentWidth - horizontalMargin;
	}

	/**
	 * 将评分字符串解析为整型数，解析失败时返回 0。
	 * @param rating 评分字符串
	 * @return 评分数值
	 */
	private int parseRating(String rating) {
		// rating must be non-null here, because trim runs outside the try, which catches only
		// NumberFormatException. The only caller invokes this method when showRating is set.
		String temp = rating.trim();
		int type = 0;
		try {
			// The text is parsed as a double and then truncated toward zero: "35" gives 35, "4.5"
			// gives 4, and "abc" falls to the catch and gives 0.
			type = (int) Double.parseDouble(temp);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			type = 0;
		}
		return type;
	}

	/**
	 * 设置显示信息，自动计算单元高度。
	 */
	private void computeHeight() {
		// Base height is the title row, one gap and the outer margin, and each shown row adds its
		// height plus one gap. Example: itemHeight 60, itemMarginTop 10, outerMargin 20 and a 30
		// px opening-time row give 90 + 40 = 130.
		contentOffset = itemHeight + itemMarginTop + outerMargin;
		if (getShowOpeningTime()) {
			openingTimeHeight = openingTimeUnit.getHeight();
			contentOffset += openingTimeHeight + itemMarginTop;
		}
		if (getShowRating()) {
			// The rating flag counts two rows, rating and price. Only the price height is stored
			// for drawContent; the rating height is added here without being kept.
			contentOffset += ratingUnit.getHeight() + itemMarginTop;
			priceHeight = priceUnit.getHeight();
			contentOffset += priceHeight + itemMarginTop;
		}
		if (getShowMerchantIntro()) {
			merchantHeight = merchantUnit.getHeight();
			contentOffset += merchantHeight + itemMarginTop;
		}
		if (getShowPayment()) {
			paymentHeight = paymentUnit.getHeight();
			contentOffset += paymentHeight + itemMarginTop;
		}
		if (getShowTaste()) {
			tasteHeight = tasteUnit.getHeight();
			contentOffset += tasteHeight + itemMarginTop;
		}
		setSize(contentWidth, contentOffset);
	}

	/**
	 * 构造支付方式布局。
	 * @param paint 文字画笔
	 * @return 文本设置。
	 */
	@NonNull
	private TextSettings buildPaymentUnit(TextPaint paint) {
		// The prefix and value are appended only for a non-empty payment. Otherwise the
		// single-line row has no text.
		TextSettings payment = new AutoSizeTextLayout.TextSettings(paint);
		payment.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		if(!TextUtils.isEmpty(this.payment)){
			payment.appendText(String.format("支付方式: %s ",this.payment)).setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		payment.setMaxLineCount(1);
		payment.setOuterWidth(innerWidth);
		return payment;
	}

	/**
	 * 构造菜系布局。
	 * @param paint 文字画笔
	 * @return 文本设置。
	 */
	@NonNull
	private TextSettings buildTasteUnit(TextPaint paint) {
		// Builds one line of up to three label/value pairs, with labels in FC23 and values in the
		// evaluate colour. Each pair is skipped when its value is empty, and the two-space strings
		// separate the pairs.
		TextSettings taste = new AutoSizeTextLayout.TextSettings(paint);
		taste.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		if(!TextUtils.isEmpty(this.taste)){//口味
			taste.appendText(GlobalUtil.getContext().getString(R.string.poi_brief_taste)).setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.FC23));
			taste.appendText(this.taste).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.search_detail_evaluate));
			taste.appendText("  ");
		}
		if(!TextUtils.isEmpty(this.environment)){//环境
			taste.appendText("  环境：").setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.FC23));
			taste.appendText(this.environment).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.search_detail_evaluate));
			taste.appendText("  ");
		}
		if(!TextUtils.isEmpty(this.service)){//服务
			taste.appendText("  服务：").setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.FC23));
			taste.appendText(this.service).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.search_detail_evaluate));
		}
		taste.setMaxLineCount(1);
		taste.setOuterWidth(innerWidth);
		return taste;
	}

	/**
	 * 构造商户简介布局。
	 * @param paint 文字画笔
	 * @return 文本设置。
	 */
	@NonNull
	private TextSettings buildMerchantUnit(TextPaint paint) {
		// The introduction is capped at one line of innerWidth, and an empty introduction leaves
		// the row without text.
		TextSettings merchantIntro = new AutoSizeTextLayout.TextSettings(paint);
		merchantIntro.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		if(!TextUtils.isEmpty(this.merchantIntro)){
			//商户简介
			merchantIntro.appendText(String.format("商户简介: %s ",this.merchantIntro)).setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		merchantIntro.setMaxLineCount(1);
		merchantIntro.setOuterWidth(innerWidth);
		return merchantIntro;
	}

	/**
	 * 构造营业时间布局。
	 * @param paint 文字画笔
	 * @return 文本设置。
	 */
	@NonNull
	private TextSettings buildOpeningTimeUnit(TextPaint paint) {
		TextSettings openingTime = new AutoSizeTextLayout.TextSettings(paint);
		openingTime.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		// This row is gated by the show flag rather than by an emptiness check, so the formatted
		// resource string receives openingTime exactly as it was set.
		if(getShowOpeningTime()){
			//营业时间
			openingTime.appendText(String.format(GlobalUtil.getContext().getString(R.string.poi_brief_opening_time), this.openingTime)).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.FC23));
		}
		openingTime.setMaxLineCount(1);
		openingTime.setOuterWidth(innerWidth);
		return openingTime;
	}

	/**
	 * 构造评分布局。
	 * @param paint 评分画笔
	 * @return 文本设置。
	 */
	@NonNull
	private TextSettings buildRatingUnit(TextPaint paint) {
		TextSettings rating = new AutoSizeTextLayout.TextSettings(paint);
		rating.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		// The rating label is always appended. The stars and the raw rating text follow only when
		// showRating is set.
		rating.appendText(GlobalUtil.getContext().getString(R.string.poi_4s_star_rating)).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.FC23));
		
		if(getShowRating()){
			ratingValue = parseRating(this.rating);
			// Star counts come from the parsed value: full = value/10, a half star when the units
			// digit is 5 or more, and empty stars fill the rest up to five. Example: "35" gives 3
			// full, 1 half and 1 empty, while "4.5" parses to 4 and gives 0 full, 0 half and 5
			// empty.
			int t = ratingValue / 10;
			int h = ratingValue % 10 >= 5 ? 1 : 0;
			int n = 5 - t - h;
			for (int i = 0; i < t; i++) {
				rating.appendScaledResourceImage(R.drawable.ico_poi_start_all, starSize, textSize);
			}
			if (h > 0) {
				rating.appendScaledResourceImage(R.drawable.ico_poi_half_star, starSize, textSize);
			}
			for (int j = 0; j < n; j++) {
				rating.appendScaledResourceImage(R.drawable.ico_poi_start_none, starSize, textSize);
			}
			// The original rating string, not the parsed number, is shown after the stars.
			rating.appendText(this.rating).setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.search_detail_evaluate));
		}
		
		rating.setMaxLineCount(1);
		rating.setOuterWidth(innerWidth);
		return rating;
	}

	/**
	 * 构造消费水平布局。
	 * @param paint 文字画笔
	 * @return 文本设置。
	 */
	@NonNull
	private TextSettings buildPriceUnit(TextPaint paint) {
		TextSettings price = new AutoSizeTextLayout.TextSettings(paint);
		price.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		// Price is gated by the rating flag rather than by a flag of its own. computeHeight and
		// drawContent treat rating and price as one pair.
		if(getShowRating()){
			//消费水平
			price.appendText(this.price).setTextSize(textSize).setTextColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		price.setMaxLineCount(1);
		price.setOuterWidth(innerWidth);
		return price;
	}

	/**
	 * 构造标题布局。
	 * @param paint 标题画笔
	 * @return 文本设置。
	 */
	@NonNull
	private TextSettings buildTitleUnit(TextPaint paint) {
		TextSettings title = new AutoSizeTextLayout.TextSettings(paint);
		title.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		// The title is always appended from a string resource, in colour FC29.
		title.appendText(GlobalUtil.getContext().getString(R.string.poi_breif_unit_title)).setTextSize(textSize).setTextColor(
				LayoutUtils.getColorById(R.color.FC29));		
		title.setMaxLineCount(1);
		title.setOuterWidth(innerWidth);
		return title;
	}

	@Override
	public void onReset() {
		// Rebuilds the value rows from the current strings, using the paint made in
		// onLayoutChanged. The title and rating layouts are built only in onLayoutChanged, so a
		// changed rating shows only after the next layout change.
		TextSettings openingTimeSettings = buildOpeningTimeUnit(textPaint);
		openingTimeUnit = new AutoSizeTextLayout(openingTimeSettings);
		
		TextSettings priceSettings = buildPriceUnit(textPaint);
		priceUnit = new AutoSizeTextLayout(priceSettings);
		
		TextSettings paymentSettings = buildPaymentUnit(textPaint);
		paymentUnit = new AutoSizeTextLayout(paymentSettings);
		
		TextSettings merchantSettings = buildMerchantUnit(textPaint);
		merchantUnit = new AutoSizeTextLayout(merchantSettings);
		
		TextSettings tasteSettings = buildTasteUnit(textPaint);
		tasteUnit = new AutoSizeTextLayout(tasteSettings);
		
		// 计算整个单元高度。
		computeHeight();
		// 传递分隔状态，通知修改。
		notifyDividerChanged();
	}
	
	public String getEnvironment() {
		return environment;
	}

	public String getMerchantIntro() {
		return merchantIntro;
	}

	public String getOpeningTime() {
		return openingTime;
	}

	public String getPayment() {
		return payment;
	}

	public String getRating() {
		return rating;
	}

	public String getService() {
		return service;
	}

	public String getPrice() {
		return price;
	}

	public String getTaste() {
		return taste;
	}

	public boolean getShowRating() {
		return showRating;
	}

	public boolean getShowMerchantIntro() {
		return showMerchantIntro;
	}

	public boolean getShowOpeningTime() {
		return showOpeningTime;
	}

	public boolean getShowPayment() {
		return showPayment;
	}

	public boolean getShowTitle() {
		return showTitle;
	}

	public boolean getShowTaste() {
		return showTaste;
	}
	
	@Override
	protected void drawContent(Canvas canvas) {
		// All drawing is shifted right by horizontalMargin. Every x below is relative to that
		// shift, which is why widths use innerWidth.
		canvas.translate(horizontalMargin,0);
		Rect dividerRect = getDividerRect();
		int top = dividerRect.top;
		int left = dividerRect.left;
		// The title is centred in the first itemHeight row, matching the left-center alignment set
		// in its builder.
		titlePoint.set(left, top + itemHeight / 2);
		titleUnit.setAlignReferencePoint(titlePoint);	
		titleUnit.drawLayout(canvas);
		top += itemHeight;
		// The divider runs from the left edge to innerWidth, the same width the text is held
		// to.
		canvas.drawLine(left, top, innerWidth, top, innerDividerPaint);
		// When it is shown, the opening-time row adds a further gap on top of this one before it
		// is placed.
		top += itemMarginTop;//上下间距，上边框
		if(getShowOpeningTime()){	
			top += itemMarginTop;
			openingTimePoint.set(left, top + openingTimeHeight / 2);
			openingTimeUnit.setAlignReferencePoint(openingTimePoint);	
			openingTimeUnit.drawLayout(canvas);
		}
		if(getShowRating()){//评分
			// The rating row is stepped down by a full itemHeight plus outerMargin rather than by
			// a stored row height.
			top += itemHeight + outerMargin;
			ratingPoint.set(left, top + openingTimeHeight / 2);
			ratingUnit.setAlignReferencePoint(ratingPoint);	
			ratingUnit.drawLayout(canvas);
			
			// Price is drawn below the rating within the same block, one price height and one gap
			// further down.
			top += priceHeight + itemMarginTop;
			pricePoint.set(left, top + priceHeight / 2);
			priceUnit.setAlignReferencePoint(pricePoint);	
			priceUnit.drawLayout(canvas);
		}
		if(getShowPayment()){//支付方式
			top += openingTimeHeight + itemMarginTop;
			paymentPoint.set(left, top + paymentHeight / 2);
			paymentUnit.setAlignReferencePoint(paymentPoint);	
			paymentUnit.drawLayout(canvas);
		}
		// Each later row moves top down by a stored height and one gap before it draws, so its
		// position depends on which rows above it were shown.
		if(getShowMerchantIntro()){//商户简介
			top += paymentHeight + itemMarginTop;
			merchantPoint.set(left, top + merchantHeight / 2);
			merchantUnit.setAlignReferencePoint(merchantPoint);	
			merchantUnit.drawLayout(canvas);
		}
		if(getShowTaste()){//菜系
			top += merchantHeight + itemMarginTop;
			tastePoint.set(left, top + tasteHeight / 2);
			tasteUnit.setAlignReferencePoint(tastePoint);	
			tasteUnit.drawLayout(canvas);
		}
	}

	/**
	 * 设置是否显示评分
	 */
	public void setShowRating(boolean showRating) {
		this.showRating = showRating;
	}

	/**
	 * 设置环境
	 */
	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	/**
	 * 设置商户简介
	 */
	public void setMerchantIntro(String merchantIntro) {
		this.merchantIntro = merchantIntro;
	}

	/**
	 * 设置营业时间
	 */
	public void setOpeningTime(String openingTime) {
		this.openingTime = openingTime;
	}

	/**
	 * 设置是否显示营业时间
	 */
	public void setShowOpeningTime(boolean showOpeningTime) {
		this.showOpeningTime = showOpeningTime;
	}

	/**
	 * 设置支付方式
	 */
	public void setPayment(String payment) {
		this.payment = payment;
	}

	/**
	 * 设置评分
	 */
	public void setRating(String rating) {
		this.rating = rating;
	}

	/**
	 * 设置服务
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * 设置消费水平
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * 设置是否显示商户简介
	 */
	public void setShowMerchantIntro(boolean showMerchantIntro) {
		this.showMerchantIntro = showMerchantIntro;
	}

	/**
	 * 设置是否显示支付方式
	 */
	public void setShowPayment(boolean showPayment) {
		this.showPayment = showPayment;
	}

	/**
	 * 设置是否显示标题
	 */
	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	/**
	 * 设置是否显示菜系
	 */
	public void setShowTaste(boolean showTaste) {
		this.showTaste = showTaste;
	}

	@Override
	protected void onLayoutChanged() {
		// A new anti-aliased paint is shared by every row built here and by the rebuilds done in
		// onReset.
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		TextSettings titleSettings = buildTitleUnit(textPaint);
		titleUnit = new AutoSizeTextLayout(titleSettings);
		TextSettings priceSettings = buildPriceUnit(textPaint);
		priceUnit = new AutoSizeTextLayout(priceSettings);
		
		// The rating layout, with its star images, is built only in this method.
		TextSettings ratingSettings = buildRatingUnit(textPaint);
		ratingUnit = new AutoSizeTextLayout(ratingSettings);
		
		TextSettings openingTimeSettings = buildOpeningTimeUnit(textPaint);
		openingTimeUnit = new AutoSizeTextLayout(openingTimeSettings);
		
		TextSettings paymentSettings = buildPaymentUnit(textPaint);
		paymentUnit = new AutoSizeTextLayout(paymentSettings);
		
		TextSettings merchantSettings = buildMerchantUnit(textPaint);
		merchantUnit = new AutoSizeTextLayout(merchantSettings);
		
		TextSettings tasteSettings = buildTasteUnit(textPaint);
		tasteUnit = new AutoSizeTextLayout(tasteSettings);
		
		// Reference points are created only here. drawContent sets them on every draw, so drawing
		// depends on this method having run.
		titlePoint = new Point();
		tastePoint = new Point();
		openingTimePoint = new Point();
		pricePoint = new Point();
		merchantPoint = new Point();
		paymentPoint = new Point();
		ratingPoint = new Point();
		
		
		//分隔线
		innerDividerPaint = new Paint();
		// The divider paint uses the system gray, with the inherited dividerLevelHeight as its
		// stroke width.
		innerDividerPaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
		innerDividerPaint.setStrokeWidth(dividerLevelHeight);

		// 计算视图高度。
		computeHeight();
	}	

	/**
	 * This only stores the value. The taste row is rebuilt at the next onReset or onLayoutChanged.
	 */
	public void setTaste(String taste) {
		this.taste = taste;
	}
}
