/*
 * Draws a point-of-interest bubble's text with no background: up to four single-line sections
 * (title, summary, details, footer) stacked top to bottom, plus a detail icon beside the title
 * when the bubble is selected in landscape. The PoiInfo passed to setInfo decides which sections
 * exist and supplies their text. ensureLayouts turns each present section into a cached layout,
 * and draw and getIntrinsicHeight both call it first, so setInfo must come before either. The
 * cached layouts are dropped when the info, the bounds width or the orientation changes.
 */
package com.ellaza.android.viewer.search.bubble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.viewer.search.info.PoiInfo;

/**
 * Poi气泡，没有背景，绘制文本和详情标记
 *
 */
public class PoiBubbleDrawable extends Drawable {
	/**
	 * Starting point for the text width computed in ensureLayouts; it and bottomOffset stay at -1
	 * until their setters run. Changes made through the three setters take effect only after the
	 * cached layouts are next cleared.
	 */
	private int anchorY = -1;
	private int bottomOffset = -1;
	/**
	 * Absolute x of every section's left edge in draw, not an offset from the bounds' left.
	 */
	private int leftMargin = 0;
	private boolean selected = false;
	private boolean landscape = false;
	private boolean layoutReady = false;

	private PoiInfo info;

	private AutoSizeTextLayout titleLayout;
	private AutoSizeTextLayout summaryLayout;
	private AutoSizeTextLayout detailsLayout;
	private AutoSizeTextLayout footerLayout;

	/**
	 * Per-orientation styles, each created once on first use and then shared by all instances;
	 * only their paint stays fixed, and the text is cleared on each fetch.
	 */
	private static TextSettings titlePortraitStyle;
	private static TextSettings titleLandscapeStyle;
	private static TextSettings contentPortraitStyle;
	private static TextSettings contentLandscapeStyle;


	private void clearLayouts() {
		titleLayout = null;
		summaryLayout = null;
		detailsLayout = null;
		footerLayout = null;
		layoutReady = false;
	}

	private void drawDetailSign(Canvas canvas, int top) {
		Rect bounds = new Rect();
		// Places a 20 dp square icon whose right edge sits 10 dp inside the bounds and whose
		// vertical center is the given y.
		bounds.right = getBounds().right - LayoutUtils.dp2px(10);
		int size = LayoutUtils.dp2px(20);
		bounds.left = bounds.right - size;
		bounds.top = top - LayoutUtils.dp2px(10);
		bounds.bottom = bounds.top + size;
		Bitmap bitmap = BitmapUtil.decodeResourceWithHP(GlobalUtil.getContext().getResources(), R.drawable.icon_detail_sign);
		canvas.drawBitmap(bitmap, null, bounds, null);
	}

	private TextSettings contentStyle() {
		TextSettings textSettings = null;
		if (landscape) {
			if (contentLandscapeStyle == null) {
				TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(LayoutUtils.getColorById(R.color.CONTENT_FONT_COLOR_LAND));
				textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.CONTENT_FONT_SIZE_LAND));
				contentLandscapeStyle = new TextSettings(textPaint);
				contentLandscapeStyle.setMaxLineCount(1);
			}
			textSettings = contentLandscapeStyle;
		} else {
			if (contentPortraitStyle == null) {
				TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(LayoutUtils.getColorById(R.color.CONTENT_FONT_COLOR_PORTRAIT));
				textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.CONTENT_FONT_SIZE_PORTRAIT));
				contentPortraitStyle = new TextSettings(textPaint);
				contentPortraitStyle.setMaxLineCount(1);
			}
			textSettings = contentPortraitStyle;
		}
		// Clearing drops text appended for an earlier section, because summary, details and footer
		// all fill this same object one after another.
		textSettings.clear();
		textSettings.setMaxLineCount(1);
		return textSettings;
	}

	private TextSettings titleStyle() {
		TextSettings textSettings = null;
		if (landscape) {
			if (titleLandscapeStyle == null) {
				TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(LayoutUtils.getColorById(R.color.TITLE_FONT_COLOR_LAND));
				textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.TITLE_FONT_SIZE_LAND));
				titleLandscapeStyle = new TextSettings(textPaint);
				titleLandscapeStyle.setMaxLineCount(1);
			}
			textSettings = titleLandscapeStyle;
		} else {
			if (titlePortraitStyle == null) {
				TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(LayoutUtils.getColorById(R.color.TITLE_FONT_COLOR_PORTRAIT));
				textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.TITLE_FONT_SIZE_PORTRAIT));
				titlePortraitStyle = new TextSettings(textPaint);
				titlePortraitStyle.setMaxLineCount(1);
			}
			textSettings = titlePortraitStyle;
		}
		textSettings.clear();
		textSettings.setMaxLineCount(1);
		return textSettings;
	}
	
	private void ensureLayouts() {
		layoutReady = true;
		// Portrait subtracts both margins: anchorY 600, leftMargin 20 and bottomOffset 40 give 540
		// px. Landscape subtracts only a fixed 55 dp.
		int outerWidth = anchorY;
		if (landscape) {
			final int rightMargin = 55;
			outerWidth -= LayoutUtils.dp2px(rightMargin);
		} else {
			outerWidth = outerWidth - leftMargin - bottomOffset;
		}
		if (info.hasTitle()) {
			// A section is built only when the info reports it and no cached layout exists, so
			// repeated draws reuse the same layout.
			if (titleLayout == null) {
				TextSettings settings = titleStyle();
				settings.setOuterWidth(outerWidth);
				info.fillTitle(settings);
				titleLayout = new AutoSizeTextLayout(settings);
			}
		}
		if (info.hasSummary()) {
			if (summaryLayout == null) {
				TextSettings settings = contentStyle();
				settings.setOuterWidth(outerWidth);
				info.fillSummary(settings);
				summaryLayout = new AutoSizeTextLayout(settings);
			}
		}
		if (info.hasDetails()) {
			if (detailsLayout == null) {
				TextSettings settings = contentStyle();
				settings.setOuterWidth(outerWidth);
				info.fillDetails(settings);
				detailsLayout = new AutoSizeTextLayout(settings);
			}
		}
		if (info.hasAction()) {
			if (footerLayout == null) {
				TextSettings settings = contentStyle();
				settings.setOuterWidth(outerWidth);
				info.fillFooter(settings);
				footerLayout = new AutoSizeTextLayout(settings);
			}
		}

	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		Rect bounds = getBounds();
		ensureLayouts();

		// Text starts 15 dp below the top in landscape and 10 dp in portrait; after each drawn
		// section, y moves down by that section's height plus 5 dp.
		Point referencePoint = new Point(leftMargin, bounds.top + LayoutUtils.dp2px(landscape ? 15 : 10));
		if (titleLayout != null) {
			titleLayout.setAlignReferencePoint(referencePoint);
			titleLayout.drawLayout(canvas);
			// 画详情标记
			if (landscape && selected) {
				// Centers the icon on the middle of the title line.
				drawDetailSign(canvas, referencePoint.y + titleLayout.getHeight() / 2);
			}
			referencePoint.y += titleLayout.getHeight() + LayoutUtils.dp2px(5);
		}
		if (summaryLayout != null) {
			summaryLayout.setAlignReferencePoint(referencePoint);
			summaryLayout.drawLayout(canvas);
			referencePoint.y += summaryLayout.getHeight() + LayoutUtils.dp2px(5);
		}
		if (detailsLayout != null) {
			detailsLayout.setAlignReferencePoint(referencePoint);
			detailsLayout.drawLayout(canvas);
			referencePoint.y += detailsLayout.getHeight() + LayoutUtils.dp2px(5);
		}
		if (footerLayout != null) {
			footerLayout.setAlignReferencePoint(referencePoint);
			footerLayout.drawLayout(canvas);
		}

	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
	
    public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}
    
    public void setBottomOffset(int bottomOffset) {
		this.bottomOffset = bottomOffset;
	}

	@Override
	public int getIntrinsicHeight() {
		// Sums the section heights with a 5 dp gap before every non-title section, leaving out the
		// top padding used in draw. For example, a 30 px title and a 20 px summary with 5 dp = 10
		// px give 60. The layouts read here are non-null because ensureLayouts has just run
		// against the same info.
		ensureLayouts();
		int height = 0;
		if (info.hasTitle()) {
			height += titleLayout.getHeight();
		}
		if (info.hasSummary()) {
			height += LayoutUtils.dp2px(5) + summaryLayout.getHeight();
		}
		if (info.hasDetails()) {
			height += LayoutUtils.dp2px(5) + detailsLayout.getHeight();
		}
		if (info.hasAction()) {
			height += LayoutUtils.dp2px(5) + footerLayout.getHeight();
		}

		return height;
	}

	public void setAnchorY(int bubbleAnchorY) {
		this.anchorY = bubbleAnchorY;
	}
	
	public void setInfo(PoiInfo info) {
		this.info = info;
		clearLayouts();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
	}
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		int newWidth = right - left;
		// 宽度变化，就得重新布局
		if (newWidth != getBounds().width()) {
			clearLayouts();
		}
		super.setBounds(left, top, right, bottom);
	}

	/**
	 * <ul>
	 *  <li>如果#{@link #setState(int[])}使用R.attr#state_landscape 表明处于横屏中</li>
	 * </ul>
	 */
	@Override
	public boolean setState(@NonNull int[] stateSet) {
		boolean newSelected = false;
		boolean newLandscape = false;
		// Only the selected flag and the custom landscape attribute are read; all other states are
		// ignored.
		for (int state : stateSet) {
			if (state == android.R.attr.state_selected) {
				newSelected = true;
			} else if (state == R.attr.state_landscape) {
				newLandscape = true;
			}
		}
		if (selected != newSelected || landscape != newLandscape) {
			// Only an orientation change rebuilds the layouts, because it switches between the
			// portrait and landscape styles; a selection change needs only a redraw.
			if (landscape != newLandscape) {
				clearLayouts();
			}
			selected = newSelected;
			landscape = newLandscape;
			// The base setState is not called, so this returns true on any change of the two flags
			// and false otherwise.
			return onStateChange(stateSet);
		}
		return false;
	}
	
	@Override
	protected boolean onStateChange(final int[] state) {
		return true;
	}
	
	@Override
	public boolean isStateful() {
		return true;
	}
}
