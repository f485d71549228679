/*
 * A ClickRegionDrawable that paints a point-of-interest card on white. The card has an optional
 * title, a rating row (stars or a placeholder, a review count and a feedback button), an optional
 * category and distance line, and a bar of three equal actions. draw stacks the rows, each helper
 * returning the height it used. The feedback and action helpers reset their HitRegion bounds on
 * every pass, so hit tests use the last drawn layout. The constructor registers one click listener
 * per region forwarding to RatingListener.onAction with indices 0 to 3, and the base class press
 * point selects the highlighted region.
 */
package com.ellaza.android.poidetail;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

public class PoiRatingDrawable extends ClickRegionDrawable {

	public static final int NO_RATING = -1;

	public static final String DEFAULT_RATING_TEXT = "暂无评分";

	private String title;

	/**
	 * 星级评论
	 */
	private int rating = -1;

	/**
	 * 根据rating的值确定展示评论还是展示默认文案
	 */
	public String ratingPlaceholder = DEFAULT_RATING_TEXT;

	/**
	 * 评论数量:拼装文本
	 */
	private String countText;

	/**
	 * 商品分类:拼装文本
	 */
	private String category;

	/**
	 * 距离:拼装文本
	 */
	private String distance;

	/**
	 * 联系方式
	 */
	private String phone;

	/**
	 * Labels and icons pair by index and fill the three action columns left to right. The last
	 * pair is the phone action, whose label is greyed when phone is empty.
	 */
	private String[] actionLabels = { "搜周边", "添加快捷方式", "打电话" };

	private int[] actionIcons =
	{ R.drawable.ic_zhoubian, R.drawable.ic_kuaijie, R.drawable.ic_dianhua };

	private static final String ellipsis = "...";

	/**反馈按钮*/
	private static final String feedbackText = "反馈";

	/**
	 * 一次性临时变量
	 */
	private final Rect clipBounds = new Rect();

	/**
	 * 一次性临时变量
	 */
	private final StringBuilder infoBuilder = new StringBuilder();

	/**
	 * 反馈按钮区域
	 */
	private final RectF feedbackRect = new RectF();

	/**
	 * 反馈可点击区
	 */
	private final HitRegion feedbackRegion = new HitRegion();

	/**
	 * Bounds are set by drawActions on each draw. They stay all zero until the first draw, so
	 * contains rejects every point before then.
	 */
	private final HitRegion nearbyRegion = new HitRegion();

	private final HitRegion shortcutRegion = new HitRegion();

	private final HitRegion phoneRegion = new HitRegion();

	private RatingListener listener;

	private int padding;

	private int starSize;

	private int starCount;

	/**
	 * Zero, so the stars sit edge to edge.
	 */
	private int starGap = 0;

	private int topPadding;

	private int leftMargin;

	private int rowHeight;

	private int gap;

	private TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private final TextPaint disabledTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private final TextPaint pressedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private final TextPaint normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final FontMetrics fontMetrics = new FontMetrics();

	private Drawable fullStarIcon;

	private Drawable halfStarIcon;

	private Drawable emptyStarIcon;

	private Drawable feedbackIcon;

	private int drawRatingRow(Canvas canvas, int left, int top) {
		// padding separates this row from the title or top padding above it.
		top += padding;
		float baseline = baselineOf(textPaint, top);
		drawStars(left, top, baseline, canvas);
		// Content after the stars starts past the full strip of five star slots when rated, or
		// past the measured placeholder text otherwise.
		if (rating > 0) {
			left = left + (starGap + starSize) * starCount + gap;
		} else { // todo: 评分没有按钮效果
			left = (int) (left + textPaint.measureText(ratingPlaceholder) + gap);
		}
		if (!TextUtils.isEmpty(countText)) {
			canvas.drawText(countText, left, baseline, textPaint);
			left = (int) (left + gap + textPaint.measureText(countText));
		}
		drawFeedback(canvas, left, top, starSize, baseline);
		// The reported height is padding plus one text line, independent of starSize.
		return (int) (padding + textHeight);
	}

	public PoiRatingDrawable() {
		Resources res = GlobalUtil.getResources();
		rowHeight = res.getDimensionPixelOffset(R.dimen.CT2);
		topPadding = res.getDimensionPixelOffset(R.dimen.CT44);
		gap = res.getDimensionPixelOffset(R.dimen.CT43);
		leftMargin = res.getDimensionPixelOffset(R.dimen.OM3);
		padding = res.getDimensionPixelOffset(R.dimen.OM2);
		starSize = res.getDimensionPixelOffset(R.dimen.OM17);
		starCount = 5;

		fullStarIcon = res.getDrawable(R.drawable.ico_poi_start_all);
		halfStarIcon = res.getDrawable(R.drawable.ico_poi_half_star);
		emptyStarIcon = res.getDrawable(R.drawable.ico_poi_start_none);
		feedbackIcon = res.getDrawable(R.drawable.ico_feedback);
		titlePaint.setTextSize(res.getDimension(R.dimen.F4));
		titlePaint.setColor(res.getColor(R.color.FC29));
		float textSize = res.getDimension(R.dimen.F2);
		textPaint.setTextSize(textSize);
		textPaint.setColor(res.getColor(R.color.FC32));
		disabledTextPaint.setTextSize(textSize);
		disabledTextPaint.setColor(res.getColor(R.color.FC13));
		normalPaint.setColor(res.getColor(R.color.bg_v));
		pressedPaint.setColor(Color.WHITE);
		dividerPaint.setColor(res.getColor(R.color.system_gray));
		dividerPaint.setStrokeWidth(res.getDimension(R.dimen.unit_divider_level_height));
		// Measured once here. titleHeight and textHeight are final fields, so they must be
		// assigned in the constructor.
		titleHeight = lineHeight(titlePaint);
		textHeight = lineHeight(textPaint);
		// Regions map to indices as feedback 0, nearby 1, shortcut 2, phone 3. Clicks before
		// setListener do nothing. The phone region dispatches even when phone is empty; only its
		// drawing changes.
		addClickListener(feedbackRegion, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAction(0);
				}

			}
		});
		addClickListener(nearbyRegion, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAction(1);
				}
			}
		});
		addClickListener(shortcutRegion, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAction(2);
				}
			}
		});
		addClickListener(phoneRegion, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAction(3);
				}
			}
		});
	}

	private void drawStars(int left, int top, float baseline, Canvas canvas) {
		if (rating <= 0) {
			canvas.drawText(ratingPlaceholder, left, baseline, textPaint);
			return;
		}
		// Example: rating 35 gives full 3, half 1, empty 1.
		int full = rating / 10;
		int half = (rating % 10) >= 5 ? 1 : 0;
		int empty = starCount - full - half;
		int size = starSize;
		int gap = starGap;
		Drawable drawable;
		// Drawing starts at the rightmost slot and steps left, so index 1 is the rightmost star.
		// For 35 the right slot is empty, the next is half, and the three leftmost are full.
		left = left + (starCount - 1) * (size + gap);
		for (int index = 1; index <= starCount; index++, left -= (size + gap)) {
			if (index > empty + half) {
				drawable = fullStarIcon;
			} else if (index > empty) {
				drawable = halfStarIcon;
			} else {
				drawable = emptyStarIcon;
			}
			drawable.setBounds(left, top, left + size, top + size);
			drawable.draw(canvas);
		}
	}

	private final float titleHeight;

	private final float textHeight;

	private int drawInfoLine(Canvas canvas, int left, int top, int maxTextWidth) {
		int deltaY = 0;
		// infoBuilder is reused across draws, so it is emptied first.
		infoBuilder.delete(0, infoBuilder.length());
		if (!TextUtils.isEmpty(category)) {
			infoBuilder.append(category);
		}
		if (!TextUtils.isEmpty(distance)) {
			infoBuilder.append(" • ").append(distance);
		}
		String info = infoBuilder.toString();
		if (!TextUtils.isEmpty(info)) {
			// Height is reserved only when there is text, so a missing info line adds no space.
			deltaY = (int) (textHeight + padding);
			canvas.drawText(ellipsize(textPaint, info, maxTextWidth), left, baselineOf(textPaint, top + padding), textPaint);
		}
		return deltaY;
	}

	/**
	 * <br>功能简述: 底部操作栏，宽度三等分，按下时高亮对应区域
	 * @param canvas
	 * @param top
	 * @param width
	 */
	private void drawActions(Canvas canvas, int top, int width) {
		// Integer division leaves the remainder to the last column: width 1000 gives columns of
		// 333, 333 and 334 pixels.
		final int singleWidth = width / 3;
		top += topPadding;

		nearbyRegion.set(0, top, singleWidth, top + rowHeight);
		shortcutRegion.set(singleWidth, top, singleWidth * 2, top + rowHeight);
		phoneRegion.set(singleWidth * 2, top, width, top + rowHeight);

		final TextPaint paint = textPaint;
		final int iconSize = LayoutUtils.getPxByDimens(R.dimen.IS1);
		canvas.drawLine(0, top, width, top, dividerPaint);
		// Centres one text line vertically in the row. actionTop is the line's top, which
		// baselineOf converts to a baseline later.
		final int actionTop = (int) (top + (rowHeight - lineHeight(paint)) / 2);
		final int iconTop = top + (rowHeight - iconSize) / 2; // 顶部距离已经计算好，不需要视觉校正
		final int padding = this.padding;
		final Resources res = GlobalUtil.getResources();
		// At most one column is highlighted, and the phone column only when a phone number is set.
		if (nearbyRegion.contains(pressX, pressY)) {
			canvas.drawRect(nearbyRegion.left, nearbyRegion.top, nearbyRegion.right, nearbyRegion.bottom, pressedPaint);
		} else if (shortcutRegion.contains(pressX, pressY)) {
			canvas.drawRect(shortcutRegion.left, shortcutRegion.top, shortcutRegion.right, shortcutRegion.bottom, pressedPaint);
		} else if (!TextUtils.isEmpty(phone) && phoneRegion.contains(pressX, pressY)) {
			canvas.drawRect(phoneRegion.left, phoneRegion.top, phoneRegion.right, phoneRegion.bottom, pressedPaint);
		}
		for (int i = 0; i < actionLabels.length; i++) {
			final String label = actionLabels[i];
			final Drawable icon = res.getDrawable(actionIcons[i]);
			// Icon, padding and label are centred as one group within each column.
			final int labelWidth = (int) (paint.measureText(label) + iconSize + padding);
			final int left = singleWidth * i + (singleWidth - labelWidth) / 2;
			final int textLeft = left + iconSize;
			icon.setBounds(left, iconTop, textLeft, iconTop + iconSize);
			icon.draw(canvas);
			canvas.drawText(label, textLeft + padding, baselineOf(paint, actionTop),
					TextUtils.isEmpty(phone) && i == actionLabels.length - 1 ? disabledTextPaint : paint);
		}
	}

	/**
	 * <br>功能简述: 反馈按钮
	 * @param canvas
	 * @param left
	 * @param top
	 * @param iconForeSize
	 * @param baseline
	 */
	private void drawFeedback(Canvas canvas, int left, int top, int iconForeSize, float baseline) {
		float centerY = top + textHeight / 2;

		int iconLeft = left + padding;
		int iconRight = iconLeft + iconForeSize;
		// 反馈
		float rectTop = centerY - gap;
		float textLeft = iconRight + padding;
		float rectLeft = left;
		float rectBottom = centerY + gap;
		float rectRight = textPaint.measureText(feedbackText) + textLeft + padding;
		feedbackRect.set(rectLeft, rectTop, rectRight, rectBottom);
		final HitRegion r = feedbackRegion;
		r.set((int) rectLeft, (int) rectTop, (int) rectRight, (int) rectBottom);
		canvas.drawRoundRect(feedbackRect, padding, padding, feedbackRegion.contains(pressX, pressY) ? pressedPaint : normalPaint);
		feedbackIcon.setBounds(iconLeft, top, iconRight, top + iconForeSize);
		feedbackIcon.draw(canvas);
		canvas.drawText(feedbackText, textLeft, baseline, textPaint);
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		// The base draw is empty. Painting white covers the whole clip area before the rows are
		// drawn.
		super.draw(canvas);
		canvas.getClipBounds(clipBounds);
		canvas.drawColor(Color.WHITE);

		final int width = clipBounds.width();
		final int left = leftMargin;
		// Text may run to the right clip edge; leftMargin is applied only on the left.
		final int maxTextWidth = width - left;
		int top = topPadding;
		if (!TextUtils.isEmpty(title)) {
			canvas.drawText(ellipsize(titlePaint, title, maxTextWidth), left, baselineOf(titlePaint, top), titlePaint);
			top += titleHeight;
		}
		top += drawRatingRow(canvas, left, top);
		top += drawInfoLine(canvas, left, top, maxTextWidth);
		drawActions(canvas, top, width);
	}

	@Override
	public int getMinimumHeight() {
		// Sums topPadding twice, gap, the action row and one text line. The title and info lines
		// count only when draw would show them.
		int total = topPadding * 2 + gap + rowHeight;
		if (!TextUtils.isEmpty(title)) {
			total += lineHeight(titlePaint);
		}
		total += lineHeight(textPaint);
		if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(distance)) {
			total += lineHeight(textPaint);
		}
		return Math.round(total);
	}

	private float lineHeight(TextPaint paint) {
		FontMetrics fm = fontMetrics;
		paint.getFontMetrics(fm);
		// ascent is negative, so this difference is the full line height.
		return fm.descent - fm.ascent;
	}

	/**
	 * <br>功能简述: 根据顶部位置计算文本基线
	 * @param paint
	 * @param top
	 * @return
	 */
	private float baselineOf(final TextPaint paint, int top) {
		// fontMetrics is a shared scratch object; every lineHeight or baselineOf call overwrites
		// it.
		paint.getFontMetrics(fontMetrics);
		// Subtracting the negative ascent puts the baseline one ascent below top, so the glyph
		// tops sit at about top.
		return top - fontMetrics.ascent;
	}

	public void setListener(RatingListener listener) {
		this.listener = listener;
	}

	/**
	 * <br>功能简述: 超出最大宽度时截断文本
	 * <br>注意: 【替换为省略号】
	 * @param maxWidth
	 * @return
	 */
	private String ellipsize(final TextPaint paint, final String info, int maxWidth) {
		if (TextUtils.isEmpty(info)) {
			return "";
		}
		float w = paint.measureText(info);
		// Widths are measured with the given paint, and text that fits is returned unchanged.
		if (w <= maxWidth) {
			return info;
		}
		int j = info.length();
		// Drops one character per measurement until the text plus "..." fits within maxWidth or no
		// characters are left.
		while (j > 0 && paint.measureText(info.substring(0, j) + ellipsis) > maxWidth) {
			j--;
		}
		// If even the ellipsis alone is wider than maxWidth, j reaches 0 and only the ellipsis is
		// returned.
		return info.substring(0, j) + ellipsis;
	}

	public interface RatingListener {
		/**
		 * @param index 0:反馈按钮；1：搜周边；2：添加快捷方式；3：拨号
		 */
		void onAction(int index);
	}

	/**
	 * These setters only store values and do not invalidate, so changes appear on the next draw.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setCountText(String countText) {
		this.countText = countText;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getRatingPlaceholder() {
		return ratingPlaceholder;
	}

	public void setRatingPlaceholder(String ratingPlaceholder) {
		this.ratingPlaceholder = ratingPlaceholder;
	}

	public String getPhone() {
		return phone;
	}

}
