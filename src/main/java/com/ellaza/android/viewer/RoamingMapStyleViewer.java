/*
 * Shows map-style choices in a grid, with each cell drawn by a RoamingStyleDrawable that centers
 * an icon above its label. One index is selected: that cell uses selectedIconIds and
 * selectedColor, and the rest use normalIconIds and normalColor. selectItem swaps the contents of
 * the old and new cell drawables and then invalidates the content view's background. The icon
 * lists and colors must be set before createItemDrawable runs, because it reads them.
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.search.GradViewer;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public class RoamingMapStyleViewer extends GradViewer {

	/**
	 * Index i holds the icon for item i, so each list must be at least as long as the item list.
	 */
	private List<Integer> normalIconIds = new ArrayList<Integer>();

	private List<Integer> selectedIconIds = new ArrayList<Integer>();

	/**
	 * Starts at 0, so the first item is drawn as selected.
	 */
	private int selectedIndex = 0;

	/**
	 * Sizes are read on every draw, so setIconSize affects later draws without rebuilding the
	 * drawables.
	 */
	private int iconWidth = LayoutUtils.getPxByDimens(R.dimen.roaming_style_drawable_icon_width);
	private int iconHeight = LayoutUtils.getPxByDimens(R.dimen.roaming_style_drawable_icon_height);
	private int textTopMargin = LayoutUtils.getPxByDimens(R.dimen.roaming_style_text_topmargin);
	private int iconTopMargin = LayoutUtils.getPxByDimens(R.dimen.F1);
	private int checkboxOffset = LayoutUtils.getPxByDimens(R.dimen.roaming_style_icon_checkbox_offset);

	private int normalColor;

	private int selectedColor;

	public class RoamingStyleDrawable extends Drawable {

		private Drawable icon;
		private String text;
		private int color;

		public RoamingStyleDrawable() {
			super();
		}

		public void setColor(int color) {
			this.color = color;
		}

		public void setContent(Drawable icon, String text) {
			this.icon = icon;
			this.text = text;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bound = this.getBounds();
			// Example: with bounds 200x150 at the origin, a 60x60 icon and both margins 10, the x
			// offset is (200-60)/2=70 and the y offset is (150-60-10-10)/2=35, so the icon lands
			// at (70,35)-(130,95).
			final Rect iconBound = new Rect(bound.left, bound.top, bound.left + iconWidth, bound.top + iconHeight);

			int iconXOffset = (bound.width() - iconWidth) / 2;
			int iconYOffset = (bound.height() - iconHeight - textTopMargin - iconTopMargin) / 2;
			iconBound.offset(iconXOffset, iconYOffset);
			icon.setBounds(iconBound);
			icon.draw(canvas);

			Rect textBound = new Rect();
			TextPaint textPaint = getTextPaint();
			textPaint.getTextBounds(text, 0, text.length(), textBound);

			// Continuing the example, h is 0+35+60+10=105 and remainHeight is (150-105)/2=22, so
			// the baseline y is 105+11 plus the baseline offset. In portrait the text moves left
			// by checkboxOffset.
			int h = bound.top + iconYOffset + iconHeight + textTopMargin;
			int remainHeight = (bound.bottom - h) / 2;
			int textXOffset = (bound.width() - textBound.width()) / 2;
			int x = bound.left + textXOffset - (!isNotPortrait() ? checkboxOffset : 0);
			int y = h + remainHeight / 2 + LayoutUtils.distanceOfBaselineAndCenterY(getTextPaint());
			getTextPaint().setColor(color);
			canvas.drawText(text, x, y, getTextPaint());
		}

		/**
		 * Color filters and alpha are ignored by this drawable.
		 */
		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public void setAlpha(int alpha) {
		}

		/**
		 * @return The opacity class of the Drawable.
		 */
		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

	}

	@Override
	public Annotation getAnnotation(Class anno) {
		// Created once; the result is RoamingMapStyleViewerAspect's viewerSetting or null.
		if (annotationProvider == null) {
			annotationProvider = RoamingMapStyleViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(anno);
	}

	private AnnotationReader annotationProvider;
	public void setSelectedIconIds(List<Integer> selectedIconIds) {
		this.selectedIconIds = selectedIconIds;
	}

	/**
	 * The normal icon ids are stored before super.setContents so that any drawables it creates can
	 * find them.
	 */
	public void setItems(List<String> items, List<Integer> iconIds) {
		this.normalIconIds = iconIds;
		super.setContents(items);
	}

	public void selectItem(int index) {
		refreshItem(index);
	}

	/**
	 * Selecting the current index does nothing. Otherwise the new and old cells get their icons
	 * swapped, so index must be valid in both icon lists. The cell text comes from getItemText.
	 */
	private void refreshItem(int index) {
		if (index == selectedIndex)
			return;
		RoamingStyleDrawable newItem = (RoamingStyleDrawable) getItemDrawable(index);
		newItem.setContent(getContext().getResources().getDrawable(selectedIconIds.get(index)), getItemText(index));
		newItem.setColor(selectedColor);
		
		RoamingStyleDrawable oldselectedItem = (RoamingStyleDrawable) getItemDrawable(selectedIndex);
		oldselectedItem.setContent(getContext().getResources().getDrawable(normalIconIds.get(selectedIndex)), getItemText(selectedIndex));
		oldselectedItem.setColor(normalColor);
		selectedIndex = index;
		this.getContentView().getBackground().invalidateSelf();
	}

	public void setIconSize(int width, int height) {
		this.iconWidth = width;
		this.iconHeight = height;
	}

	public void setColors(int normalColor, int selectedColor) {
		this.normalColor = normalColor;
		this.selectedColor = selectedColor;
	}

	/**
	 * Chooses the selected or normal icon and color by comparing index with selectedIndex.
	 */
	@Override
	protected Drawable createItemDrawable(int index) {
		RoamingStyleDrawable itemDrawable = new RoamingStyleDrawable();
		if (selectedIndex == index) {
			itemDrawable.setContent(getContext().getResources().getDrawable(selectedIconIds.get(index)), getItemText(index));
			itemDrawable.setColor(selectedColor);
		} else {
			itemDrawable.setContent(getContext().getResources().getDrawable(normalIconIds.get(index)), getItemText(index));
			itemDrawable.setColor(normalColor);
		}
		return itemDrawable;
	}

}
