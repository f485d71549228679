/*
 * Supplies the pages of the segment pager: each page is a plain BaseView whose background is a
 * RouteSegmentDrawable that paints the segment's icon and its auto-sized text. The page view
 * itself is the key object, so isViewFromObject compares by identity and destroyItem removes that
 * same view. The drawable picks sizes, colors and margins from the orientation when constructed,
 * learns its size through onBoundsChange, and does icon placement and text layout on each draw. In
 * landscape the icon is centered at the top with text below it; in portrait the icon sits at the
 * left, vertically centered, with text to its right.
 */
package com.ellaza.android.viewer.segmentbrowse;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseBottomViewer.ViewData;

import java.util.List;

/**
 * 分段浏览中每一个Section View的PagerAdapter.
 */
public class SectionPagerAdapter extends PagerAdapter {

	private List<ViewData> items;
	private boolean landscape;

	public SectionPagerAdapter(boolean landscape, List<ViewData> items) {
		this.landscape = landscape;
		this.items = items;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View subView = (View) object;
		container.removeView(subView);
	}

	@Override
	public int getCount() {
		// The page count follows the list passed in, read at each call.
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseView view = new BaseView(container.getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		container.addView(view, params);

		// Just update background.
		Drawable drawable = new RouteSegmentDrawable(landscape, items.get(position));
		DeviceUtil.setBackground(view, drawable);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private static class RouteSegmentDrawable extends SimpleDrawable {

		private AutoSizeTextLayout textRenderer;

		private static final int LANDSCAPE_GRAVITY = 3;
		private static final int MAX_LINES = 2;

		private static final int TEXT_GRAVITY_LEFT = 2;
		private AutoSizeTextLayout.TextSettings textLayout;
		private TextPaint textPaint;

		private Drawable icon;
		private ViewData data;

		private boolean landscape;

		private float textSize;
		private int textColor;
		private int textGap;
		private int textMargin;
		private int textGravity;
		private int textWidth;
		private int maxLines;
		private int iconWidth;
		private int iconHeight;

		private Point textOrigin;
		private Rect iconBounds;

		private int width;
		private int height;

		public RouteSegmentDrawable(boolean landscape, ViewData data) {
			this.landscape = landscape;
			this.data = data;
			initSizes();
			initTextStyle();
			initMargin();
		}

		/*
		 * Draw text for landscape.
		 */
		private void drawLandscapeText(Canvas canvas) {
			// A new renderer is built for each draw. textLayout is cleared afterwards because
			// initTextLayout appends the content again on every draw; without the clear the text
			// would repeat.
			textRenderer = new AutoSizeTextLayout(textLayout);
			textRenderer.setAlignReferencePoint(textOrigin);
			textRenderer.drawLayout(canvas);

			textLayout.clear();
			textRenderer = null;
		}

		/*
		 * Draw icon for landscape.
		 */
		private void drawLandscapeIcon(Canvas canvas) {
			if (icon == null) {
				return;
			}
			icon.setBounds(iconBounds);
			icon.draw(canvas);
		}

		/*
		 * Draw portrait text.
		 */
		private void drawPortraitText(Canvas canvas) {
			textRenderer = new AutoSizeTextLayout(textLayout);
			textRenderer.setAlignReferencePoint(textOrigin);
			textRenderer.drawLayout(canvas);

			textLayout.clear();
			textRenderer = null;
		}

		/*
		 * Draw portrait icon.
		 */
		private void drawPortraitIcon(Canvas canvas) {
			if (icon == null) {
				return;
			}
			icon.setBounds(iconBounds);
			icon.draw(canvas);
		}

		/*
		 * Load icon.
		 */
		private Drawable loadIcon() {
			// Landscape and portrait use different icon resources from the same ViewData.
			if (landscape) {
				return ContextCompat.getDrawable(GlobalUtil.getContext(), data.getLandIcon());
			} else {
				return ContextCompat.getDrawable(GlobalUtil.getContext(), data.getPortraitIcon());
			}
		}

		/*
		 * Load icon if need.
		 */
		private void ensureIcon() {
			// The icon is loaded at most once per drawable, on the first draw.
			if (icon == null) {
				icon = loadIcon();
			}
		}

		/*
		 * Compute icon bounds.
		 */
		private void computeIconBounds() {
			// Computed only while iconBounds is null and an icon exists, so the first result is
			// cached. Landscape example: width 300, icon 80 and gap 30 give (110,30,190,110).
			// Portrait example: height 100 and icon 40 give (0,30,40,70).
			if (iconBounds == null && icon != null) {
				int left, top, right, bottom;
				if (landscape) {
					left = (width - iconWidth) / 2;
					top = textGap;
					right = left + iconWidth;
					bottom = top + iconHeight;
				} else {
					left = 0;
					top = (height - iconHeight) / 2;
					right = left + iconWidth;
					bottom = top + iconHeight;
				}
				iconBounds = new Rect(left, top, right, bottom);
			}
		}

		/*
		 * Initialize the iconWidth, iconHeight and textGap fields.
		 */
		private void initSizes() {
			if (landscape) {
				// Only landscape sets textGap; in portrait it stays 0 and is not read.
				iconWidth = iconHeight = LayoutUtils.getPxByDimens(R.dimen.space_80);
				textGap = LayoutUtils.getPxByDimens(R.dimen.space_30);
			} else {
				iconHeight = iconWidth = LayoutUtils.getPxByDimens(R.dimen.space_40);
			}
		}

		/*
		 * Initialize the textPaint field.
		 */
		private void initTextPaint() {
			if (textPaint == null) {
				textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			}
			textPaint.setTextSize(textSize);
			textPaint.setColor(textColor);
		}

		/*
		 * Initialize the textLayout field.
		 */
		private void initTextLayout() {
			if (textLayout == null) {
				textLayout = new AutoSizeTextLayout.TextSettings(textPaint);
			}
			// Must run after computeIconBounds, because the text origin is read from iconBounds.
			// Landscape example: width 300 and margin 20 give text width 260, and origin (20,
			// 110+60) below the icon. Portrait example: width 400, icon 40 and margin 5 give text
			// width 350, and origin (45, height/2).
			if (landscape) {
				textGravity = LANDSCAPE_GRAVITY;
				maxLines = MAX_LINES;
				textWidth = width - textMargin * 2;
				textOrigin = new Point(textMargin, iconBounds.bottom + textGap * 2);
			} else {
				textGravity = TEXT_GRAVITY_LEFT;
				maxLines = MAX_LINES;
				textWidth = width - iconWidth - textMargin * 2;
				textOrigin = new Point(iconBounds.right + textMargin, height / 2);
			}
			textLayout.setMaxLineCount(maxLines);
			textLayout.setAlign(textGravity);
			textLayout.setOuterWidth(textWidth);
			textLayout.appendText(data.getContent());
			textLayout.setTextPaint(textPaint);
		}

		/*
		 * Initialize the textMargin field.
		 */
		private void initMargin() {
			if (landscape) {
				this.textMargin = LayoutUtils.getPxByDimens(R.dimen.space_20);
			} else {
				this.textMargin = LayoutUtils.getPxByDimens(R.dimen.space_5);
			}
		}

		/*
		 * Initialize the textSize and textColor fields.
		 */
		private void initTextStyle() {
			if (landscape) {
				textSize = LayoutUtils.getPxByDimens(R.dimen.F27);
				textColor = LayoutUtils.getColorById(R.color.white);
			} else {
				textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
				textColor = LayoutUtils.getColorById(R.color.FC29);
			}
		}

		@Override
		public void draw(Canvas canvas) {
			// ensure and compute the bounds for icon
			// then perform layout for text.
			initTextPaint();
			ensureIcon();
			computeIconBounds();
			initTextLayout();
			// draw icon
			// draw text
			if (landscape) {
				drawLandscapeIcon(canvas);
				drawLandscapeText(canvas);
			} else {
				drawPortraitIcon(canvas);
				drawPortraitText(canvas);
			}
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// Stores the size that the icon bounds and the text layout read during draw.
			width = bounds.width();
			height = bounds.height();
		}
	}
}
