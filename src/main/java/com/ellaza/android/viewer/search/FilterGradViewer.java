/*
 * Draws a grid of filter labels, each followed by an arrow icon, and keeps at most one label
 * selected. setContents sizes a per-item flag array, and createItemDrawable builds one
 * FilterItemDrawable per item from those flags. A click toggles the clicked item through
 * setSelectedIndex and then reports the new state to the FilterSelectListener. Every item's draw()
 * reads the viewer's spacing, icon size and cached arrow drawables, and appear() restores the size
 * defaults when isInitViewer() is true.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * getAnnotation below answers lookups from FilterGradViewerAspect's fixed setting rather than by
 * reading this declaration.
 */
@ViewerSetting(layoutClasses = { BaseView.class })
public class FilterGradViewer extends GradViewer {

	public static final int filterUpIcon = R.drawable.icon_search_filter_up;
	public static final int filterDownIcon = R.drawable.icon_search_filter_down;

	// One flag per item, indexed like the contents list. resetDefaults() creates an empty array
	// only when none exists yet, so item lookups fail until setContents() is called.
	private boolean[] selected;

	// 箭头图标缓存，所有子项共用
	private Drawable upIcon;
	private Drawable downIcon;

	// Runs from appear() when isInitViewer() is true, so values set earlier through setSpacing or
	// setIconSize are overwritten with 5 and 15 by 8.
	private void resetDefaults() {
		spacing = 5;
		iconWidth = 15;
		iconHeight = 8;
		if (selected == null) {
			selected = new boolean[0];
		}

	}

	/**
	 * 视图是否被选中
	 * 
	 * @param item
	 * @return
	 */
	private boolean isSelected(int item) {
		return selected[item];
	}

	@Override
	public void setContents(List<String> contents) {
		// A new list clears every selection, and the array is replaced before delegating, so its
		// length already matches the new list when the superclass takes it.
		selected = new boolean[contents.size()];
		super.setContents(contents);
	}

	private AnnotationReader annotations;

	@Override
	public Annotation getAnnotation(Class annotationType) {
		// Built once on first use from the aspect's mixin factory and reused afterwards;
		// aspectOf() throws NoAspectBoundException if the aspect failed to initialise.
		if (annotations == null) {
			annotations = FilterGradViewerAspect.aspectOf().createAnnotationProxy(this);
		}
		return annotations.getAnnotation(annotationType);
	}

	@Override
	public void appear() {
		super.appear();
		if (isInitViewer()) {
			resetDefaults();
		}
	}

	/**
	 * 设置过滤条件选择
	 * 
	 * @param selectedIndex
	 */
	public void setSelectedIndex(int selectedIndex) {
		// An index outside 0..itemCount-1, such as -1, clears every item; with three items, 1
		// gives [false, true, false]. The array must cover getItemCount() entries, and each item
		// drawable must be a FilterItemDrawable or the cast throws.
		for (int index = 0; index < getItemCount(); index++) {
			if (selectedIndex == index) {
				this.selected[index] = true;
				((FilterItemDrawable) getItemDrawable(index)).setSelected(true);
			} else {
				this.selected[index] = false;
				((FilterItemDrawable) getItemDrawable(index)).setSelected(false);
			}
		}
		getGridDrawable().invalidateSelf();
	}

	private int iconWidth;
	private int iconHeight;

	public void setIconSize(int width, int height) {
		iconWidth = width;
		iconHeight = height;
		getGridDrawable().invalidateSelf();
	}

	private int spacing;

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		getGridDrawable().invalidateSelf();
	}

	private FilterSelectListener listener;

	public void setFilterListener(FilterSelectListener listener) {
		this.listener = listener;
		attachListeners();
	}

	@Override
	protected boolean performItemClick(int item) {
		if (listener == null) {
			return false;
		}

		// 取消和选择进行切换
		setSelectedIndex(isSelected(item) ? -1 : item);
		// Reports the state after the toggle: if item 2 was selected, clicking it passes -1,
		// clears all and reports (2, false); clicking an unselected item reports (item, true).
		listener.onSelectionChanged(item, selected[item]);
		return true;
	}

	/**
	 * 创建子项
	 * 
	 * @param item
	 * @return
	 */
	@Override
	public Drawable createItemDrawable(int item) {
		FilterItemDrawable drawable = new FilterItemDrawable();
		drawable.setText(getItemText(item));
		// Reads the flag array, so setContents must already have sized it to cover this item.
		drawable.setSelected(selected[item]);
		return drawable;
	}

	private class FilterItemDrawable extends Drawable {

		/**
		 * Loads each arrow from resources only the first time it is needed; later calls return the
		 * cached instance.
		 */
		private Drawable getIconDrawable(boolean selected) {
			if (selected) {
				if (upIcon == null) {
					upIcon = getContext().getResources().getDrawable(filterUpIcon);
				}
				return upIcon;
			} else {
				if (downIcon == null) {
					downIcon = getContext().getResources().getDrawable(filterDownIcon);
				}
				return downIcon;
			}
		}

		private Rect textBounds = new Rect();

		private String text;

		private boolean selected;

		public boolean isSelected() {
			return selected;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		/**
		 * 绘制实际View
		 */
		@Override
		public void draw(Canvas canvas) {
			// 获取项范围
			Rect bounds = getBounds();
			// 绘制文字
			// 设置文字大小
			getTextPaint().setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
			// 获取文字范围
			TextPaint textPaint = getTextPaint();
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			// Widens the measured text box by the gap and the icon so text and arrow are centred
			// as one block; text 40 wide with spacing 5 and iconWidth 15 gives a 60-wide block.
			textBounds.right = textBounds.right + spacing + iconWidth;
			// 文字居中
			LayoutUtils.getCenter(bounds, textBounds, 0);
			// 绘制图标
			Drawable iconDrawable = getIconDrawable(selected);// 箭头图标
			// Right-aligned in the widened block, so its left edge sits spacing pixels past the
			// text; the centring call below sets its vertical position.
			Rect iconBounds = new Rect(textBounds.right - iconWidth, 0, textBounds.right, iconHeight); // 箭头范围
			LayoutUtils.getCenter(textBounds, iconBounds, 2); // 填充文字纵向居中
			iconDrawable.setBounds(iconBounds);
			iconDrawable.draw(canvas);
			getTextPaint().setColor(GlobalUtil.getResources().getColor(selected ? R.color.FC17 : R.color.FC29));
			// 绘制文字
			canvas.drawText(text, textBounds.left, textBounds.centerY() + LayoutUtils.distanceOfBaselineAndCenterY(getTextPaint()), getTextPaint());
			// 颜色复位
			getTextPaint().setColor(GlobalUtil.getResources().getColor(R.color.FC29));
		}

		@Override
		public void setAlpha(int alpha) {}

		@Override
		public void setColorFilter(ColorFilter cf) {}

		@Override
		public int getOpacity() {
			return 0;
		}
	}

	/**
	 * 过滤条件选择监昕器
	 * 
	 */
	public static interface FilterSelectListener {
		/**
		 * 过滤条件选择变化
		 * 
		 * @param position
		 * @param selected
		 */
		void onSelectionChanged(int position, boolean selected);
	}
}
