/*
 * Formats a rated restaurant-style result. The constructor reads the type name, score and price
 * from the Poi and builds a "distance · type" string once. The fill methods then render the stored
 * values: the title is fitName, the summary shows star icons or the no-rating text followed by a
 * per-person price, and the details show the prebuilt string. The footer draws one star and two
 * bordered text tags using the inner TagDrawable.
 */
package com.ellaza.android.viewer.search.info;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.callback.CoordinateConverter;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.util.OrientationUtils;

public class RatingPriceItem extends PoiInfo {

	public RatingPriceItem(Poi poi) {
		super(poi);
		typeName = poi.getTypeName();
		// Commas in the type name become three spaces, so "火锅,川菜" becomes "火锅   川菜".
		typeName = typeName.replace(",", "   ");
		loadScore(poi);
		Integer priceValue = CoordinateConverter.parsePrice(poi.getPriceText());
		// A price that parsePrice cannot read, returned as null, is stored as 0, and fillSummary
		// then omits the price.
		price = priceValue == null ? 0 : priceValue.intValue();
		extraText = fitName;

		// Must run last, after distance and typeName are available, because the summary is built
		// once and is not rebuilt later.
		buildSummary();
	}

	private String typeName;

	private int price;

	private float score;

	private String summary;
	private String extraText;

	private void appendPrice(TextSettings ts, boolean starView) {
		// The star row already ends with a space, so an extra space is added only after the stars.
		// The no-rating text carries its own two trailing spaces.
		if (starView) ts.appendText(" ");
		ts.appendText("人均¥" + price);
	}

	/**
	 * Uses the same ten-points-per-star split as RankItem, for example 45 gives 4 full stars, 1
	 * half star and 0 empty stars.
	 */
	private void drawStars(TextSettings s) {
		int starFullCount = (int) score / 10;
		int starHalf = score % 10 >= 5 ? 1 : 0;
		int starEmptyCount = 5 - starFullCount - starHalf;
		int size = getStarSize();
		for (int i = 0; i < starFullCount; i++) {
			s.appendScaledResourceImage(R.drawable.ico_poi_start_all, size, size);
			s.appendText(" ");
		}

		if (starHalf > 0) {
			s.appendScaledResourceImage(R.drawable.ico_poi_half_star, size, size);
			s.appendText(" ");
		}

		for (int i = 0; i < starEmptyCount; i++) {
			s.appendScaledResourceImage(R.drawable.ico_poi_start_none, size, size);
			s.appendText(" ");
		}
	}

	/**
	 * Both pixel sizes are read once, when the class loads, and are reused for every item.
	 */
	private static int landscapeFontSize = LayoutUtils.getPxByDimens(R.dimen.CONTENT_FONT_SIZE_LAND);
	private static int portraitFontSize = LayoutUtils.getPxByDimens(R.dimen.CONTENT_FONT_SIZE_PORTRAIT);

	/**
	 * Star icons are drawn square at the content font size for the current orientation, so they
	 * match the height of the surrounding text.
	 */
	public static int getStarSize() {
		return OrientationUtils.isLandscape() ? landscapeFontSize : portraitFontSize;
	}

	private void loadScore(Poi poi) {
		score = poi.getScore();
	}

	/**
	 * If only one value is present it stands alone, with no separator. If both are empty, summary
	 * is "", and hasDetails then returns false.
	 */
	private void buildSummary() {
		boolean hasD = !TextUtils.isEmpty(distance);
		boolean hasN = !TextUtils.isEmpty(typeName);
		StringBuilder sb = new StringBuilder();
		if (hasD) {
			sb.append(distance);
			if (hasN) {
				sb.append(" · ").append(typeName);
			}
		} else {
			if (hasN) {
				sb.append(typeName);
			}
		}
		summary = sb.toString();
	}

	@Override
	public void fillSummary(TextSettings s) {
		// Scores below 5 would draw only empty stars, so they are shown as unrated. A score of 5
		// is the lowest that yields a half star.
		boolean hasScore = score >= 5.0f;
		if (hasScore) {
			drawStars(s);
		} else {
			s.appendText("暂无评分  ");
		}
		if (price != 0) appendPrice(s, hasScore);
	}

	@Override
	public boolean hasDetails() {
		return !TextUtils.isEmpty(summary);
	}

	@Override
	public boolean hasTitle() {
		return !TextUtils.isEmpty(extraText);
	}

	@Override
	public boolean hasSummary() {
		return true;
	}

	@Override
	public void fillDetails(TextSettings s) {
		s.appendText(summary);
	}

	@Override
	public boolean hasAction() {
		return false;
	}

	/**
	 * Appends one full star, then two TagDrawable spans with fixed text and 15px padding on every
	 * side, separated by a space. Each span is sized from the drawable's intrinsic width and
	 * height, so its text and padding must be set before it is appended.
	 */
	@Override
	public void fillFooter(TextSettings s) {
		int size = getStarSize();
		s.appendScaledResourceImage(R.drawable.ico_poi_start_all, size, size);

		// This paint is configured but is never passed to any tag. Each TagDrawable uses its own
		// 32px black text paint.
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F16));
		textPaint.setColor(LayoutUtils.getColorById(R.color.FC10));
		TagDrawable tagDrawable = new TagDrawable();
		tagDrawable.setText("毛肚很好吃");
		tagDrawable.setPaddingLeft(15);
		tagDrawable.setPaddingTop(15);
		tagDrawable.setPaddingRight(15);
		tagDrawable.setPaddingBottom(15);
		s.appendDrawableSpan(tagDrawable, null, tagDrawable.getIntrinsicWidth(),
				tagDrawable.getIntrinsicHeight(), 1, 0, 20);
		s.appendText(" ");
		TagDrawable tagDrawable1 = new TagDrawable();
		tagDrawable1.setText("牛肉超级超级超级好吃");
		tagDrawable1.setPaddingLeft(15);
		tagDrawable1.setPaddingTop(15);
		tagDrawable1.setPaddingRight(15);
		tagDrawable1.setPaddingBottom(15);
		s.appendDrawableSpan(tagDrawable1, null, tagDrawable1.getIntrinsicWidth(),
				tagDrawable1.getIntrinsicHeight(), 1, 0, 20);
	}

	@Override
	public void fillTitle(TextSettings s) {
		s.appendText(extraText);
	}

	/**
	 * A drawable that draws its text centred inside a rounded rectangle with a 2px black border.
	 * Its intrinsic size is the measured text bounds plus padding. setText must be called before
	 * the size is queried or before drawing, because both measure text.
	 */
	public class TagDrawable extends SimpleDrawable {
		Paint borderPaint;
		int cornerRadius = 10;
		private TextPaint textPaint;
		private String text;
		private int paddingLeft;
		private int paddingTop;
		private int paddingRight;
		private int paddingBottom;
		Rect bounds;

		public TagDrawable() {
			initBorderPaint();
			initTextPaint();
		}

		private void initBorderPaint() {
			borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setColor(Color.BLACK);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(2);
		}

		private void initTextPaint() {
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(32);
		}

		public void drawBorder(Canvas canvas) {
			RectF rectF = new RectF(bounds);
			canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);
		}

		public void drawText(Canvas canvas) {
			// Places the baseline so the text box is vertically centred. ascent is negative, so
			// for a height of 60, an ascent of -30 and a descent of 8, y = (60 - 8 + 30) / 2 = 41.
			float y = (bounds.bottom - bounds.top - textPaint.descent() - textPaint.ascent()) / 2;
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, (bounds.right - bounds.left) / 2, y, textPaint);
		}

		public String getText() {
			return text;
		}

		public int getPaddingBottom() {
			return paddingBottom;
		}

		public int getPaddingLeft() {
			return paddingLeft;
		}

		public int getPaddingRight() {
			return paddingRight;
		}

		public int getPaddingTop() {
			return paddingTop;
		}

		@Override
		public void draw(Canvas canvas) {
			// bounds must be refreshed before the helpers run, because both drawText and
			// drawBorder read it. The text is drawn first and the border over it.
			bounds = getBounds();
			drawText(canvas);
			drawBorder(canvas);
			super.draw(canvas);
		}

		@Override
		public int getIntrinsicHeight() {
			Rect rect = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), rect);
			return rect.height() + paddingTop + paddingBottom;
		}

		@Override
		public int getIntrinsicWidth() {
			Rect rect = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), rect);
			return rect.width() + paddingLeft + paddingRight;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setPaddingBottom(int paddingBottom) {
			this.paddingBottom = paddingBottom;
		}

		public void setPaddingLeft(int paddingLeft) {
			this.paddingLeft = paddingLeft;
		}

		public void setPaddingRight(int paddingRight) {
			this.paddingRight = paddingRight;
		}

		public void setPaddingTop(int paddingTop) {
			this.paddingTop = paddingTop;
		}
	}
}
