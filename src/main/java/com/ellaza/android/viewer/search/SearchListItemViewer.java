/*
 * Draws a search-list row as one Drawable that becomes the content view's background, instead of
 * using child views. Setters store the title, subtext, icons, colors and sizes in the viewer's
 * fields. They then invalidate the drawable for the current orientation, which drops its cached
 * text layouts so the next draw rebuilds them. appear must run first: on initialization it
 * captures the context and creates one ItemDrawable per orientation, and on an orientation change
 * it installs the matching one. Down-touches reach an optional TouchPointListener as content-view
 * coordinates.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;

/**
 * 搜索列表项，背景、图标和文字都由自绘的图形绘制
 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class SearchListItemViewer extends ViewerBase implements
		AnnotationReader {
	// Gap between the left margin or icon and the text. 0 means unset, and draw fills it from a
	// dimension resource; both drawables share it.
	private int textMargin;
	private Drawable leftIcon;
	private Rect leftBounds;
	private Rect rightBounds;
	private int titleSize;
	private int titleColor;
	private ItemDrawable portraitDrawable;
	private ItemDrawable landscapeDrawable;
	private int subTextSize;
	private int subTextColor;
	private String subText;
	private String title;
	private Drawable background;
	private Context context;
	private AnnotationReader annotationProvider;
	private TouchPointListener touchListener;
	private Drawable rightIcon;
	private final int padding = LayoutUtils
			.getPxByDimens(R.dimen.space_5);

	// The handler is only attached if the content view already exists; otherwise the listener is
	// stored but receives nothing. Only ACTION_DOWN is forwarded, with coordinates truncated to
	// int and relative to the view. The listener's result becomes onTouch's result, and if it is
	// false Android sends no further events of that gesture.
	public void setTouchListener(TouchPointListener listener) {
		this.touchListener = listener;
		if (touchListener != null && getContentView() != null) {
			getContentView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						int x = (int) event.getX();
						int y = (int) event.getY();
						return touchListener.onTouchPoint(x, y);
					}
					return false;
				}
			});
		}
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setRightIcon(Drawable rightIcon) {
		this.rightIcon = rightIcon;
	}

	public void setTitleColor(@ColorRes int titleColor) {
		this.titleColor = LayoutUtils.getColorById(titleColor);
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		// While the stored title is empty, any call redraws, even with the same value; otherwise
		// it redraws only on a change. currentDrawable is null until appear has run.
		if (StringUtil.isEmpty(this.title) || !this.title.equals(title)) {
			this.title = title;
			currentDrawable().invalidateSelf();
		}
	}

	/**
	 * 设置标题大小
	 *
	 * @param titleSize
	 *            the titleSize to set
	 */
	public void setTitleSize(@DimenRes int titleSize) {
		this.titleSize = LayoutUtils.getPxByDimens(titleSize);
	}

	/**
	 * @param subText
	 *            the subText to set
	 */
	public void setSubText(String subText) {
		if (StringUtil.isEmpty(this.subText) || !this.subText.equals(subText)) {
			this.subText = subText;
			currentDrawable().invalidateSelf();
		}
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param subTextColor
	 *            the subTextColor to set
	 */
	public void setSubTextColor(@ColorRes int subTextColor) {
		// The resource is resolved first so two actual color ints are compared; an unchanged color
		// skips the invalidation and the layout rebuild.
		int subTextColorInt = LayoutUtils.getColorById(subTextColor);
		if (this.subTextColor == subTextColorInt) {
			return;
		}
		this.subTextColor = subTextColorInt;
		currentDrawable().invalidateSelf();
	}

	public void setSubTextSize(@DimenRes int subTextSize) {
		int sizeInPix = LayoutUtils.getPxByDimens(subTextSize);
		if (this.subTextSize == sizeInPix) {
			return;
		}
		this.subTextSize = sizeInPix;
		currentDrawable().invalidateSelf();
	}

	@Override
	public void appear() {
		// The first appearance captures the context, which setLeftIcon and drawing rely on, and
		// builds a separate drawable for each orientation.
		if (this.isInitViewer()) {
			context = getContext();
			landscapeDrawable = new ItemDrawable();
			portraitDrawable = new ItemDrawable();

		}
		if (this.isOrientationChange()) {
			View contentView = getContentView();
			if (contentView == null) {
				return;
			}
			// Installing the drawable as the background is what makes it draw and receive the
			// view's pressed or selected state.
			contentView.setBackgroundDrawable(currentDrawable());
		}
	}

	// Prefers the drawable for the current orientation and falls back to the other if it is null;
	// both are null before appear.
	private ItemDrawable currentDrawable() {
		if (isNotPortrait()) {
			return landscapeDrawable != null ? landscapeDrawable
					: portraitDrawable;
		}
		return portraitDrawable != null ? portraitDrawable : landscapeDrawable;
	}

	/**
	 * 用来绘制列表项的图形
	 */
	private class ItemDrawable extends Drawable {

		/**
		 * Bounds size captured at the start of each draw; all helper positions are computed from
		 * it.
		 */
		int width;
		int height;
		/** 用于显示文字的画笔对象 */
		private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		private AutoSizeTextLayout titleTextLayout;
		private AutoSizeTextLayout subTextLayout;

		private TextPaint rightPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private AutoSizeTextLayout rightTextLayout;
		private Drawable icon;
		final int leftMargin = LayoutUtils
				.getPxByDimens(R.dimen.OM1);
		final int rightMargin = LayoutUtils
				.getPxByDimens(R.dimen.space_20);
		final int endPadding = LayoutUtils
				.getPxByDimens(R.dimen.OM1);
		int phoneTopMargin = LayoutUtils
				.getPxByDimens(R.dimen.service_rescue_phone_top);

		private void drawLeftIcon(Canvas canvas) {
			if (leftIcon == null) {
				return;
			}
			int leftIconHeight = leftIcon.getMinimumHeight();
			int leftIconWidth = leftIcon.getMinimumWidth();
			// Centers the icon vertically: a 100 px row with a 40 px icon gives top 30 and bottom
			// 70, starting leftMargin from the left edge.
			int leftTop = (height - leftIconHeight) / 2;
			Rect rect = new Rect(leftMargin, leftTop, leftMargin
					+ leftIconWidth, leftTop + leftIconHeight);
			leftIcon.setBounds(rect);
			leftIcon.draw(canvas);
		}

		private void drawBackground(Canvas canvas) {
			if (background == null) {
				if (isNotPortrait()) {
					icon = context.getResources().getDrawable(
							R.drawable.selector_for_search_list_item);
				} else {
					icon = context.getResources().getDrawable(
							R.drawable.selector_for_search_list_item_por);
				}
			} else {
				icon = background;
			}
			// Copying this drawable's state into the selector lets pressed and selected looks
			// show. Without a set background, a selector is chosen by orientation.
			int[] state = this.getState();
			icon.setState(state);
			icon.setBounds(getBounds());
			icon.draw(canvas);
		}

		private void drawRightIcon(Canvas canvas) {
			if (rightIcon == null) {
				return;
			}
			// Right-aligned rightMargin from the edge and full height. In a 600 px row with
			// rightMargin 30 and icon width 24, it spans x 546 to 570.
			Rect rect = new Rect(width - rightMargin
					- rightIcon.getMinimumWidth(), 0, width - rightMargin,
					height);
			rightIcon.setBounds(rect);
			rightIcon.draw(canvas);
		}

		private void drawRightText(Canvas canvas) {
			if (title == null) {
				return;
			}
			int leftIconRequiredWidth = 0;
			if (leftIcon != null) {
				leftIconRequiredWidth = leftIcon.getMinimumWidth();
			}
			// A color of 0 means none was set, so an orientation-dependent default is used. The
			// size fallback is written back into titleSize, so later draws reuse it.
			if (titleColor == 0) {
				rightPaint.setColor(LayoutUtils.getColorById(isNotPortrait()?
						R.color.FC7
						:
						R.color.detail_text2_color));
			} else {
				rightPaint.setColor(titleColor);
			}
			if(titleSize <=0 ){
				titleSize = LayoutUtils.getPxByDimens(isNotPortrait()? R.dimen.F15: R.dimen.F2);
			}
			rightPaint.setTextSize(titleSize);
			// Built once and reused until invalidateSelf clears it, so its text and width stay
			// fixed until then.
			if (rightTextLayout == null) {
				AutoSizeTextLayout.TextSettings ts = new AutoSizeTextLayout.TextSettings(rightPaint);
				ts.appendText(title);
				// Reserves margins and twice the left icon width. With width 600, leftMargin 20,
				// icon 40, textMargin 10, rightMargin 30 and endPadding 20 this is
				// 600-20-80-10-30-20 = 440 px, and text starts at x = 20+10+40 = 70.
				ts.setOuterWidth(width
						- leftMargin
						- leftIconRequiredWidth * 2
						- textMargin
						- rightMargin 
						- endPadding);
				ts.setMaxLineCount(1);
				ts.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);
				rightTextLayout = new AutoSizeTextLayout(ts);
				Point p = new Point(leftMargin
						+ textMargin + leftIconRequiredWidth, 
						LayoutUtils.dp2px(isNotPortrait() ? 42 : 33));
				rightTextLayout.setAlignReferencePoint(p);
			}
			rightTextLayout.drawLayout(canvas);
		}

		private void drawText(Canvas canvas) {
			if (StringUtil.isEmpty(subText)) {
				return;
			}
			int leftIconRequiredWidth = 0;
			if (leftIcon != null) {
				leftIconRequiredWidth = leftIcon.getMinimumWidth();
			}
			if (subTextSize <= 0) {
				subTextSize = LayoutUtils.getPxByDimens(R.dimen.F3);
			}
			if (subTextColor == 0) {
				subTextColor = context.getResources().getColor(
						R.color.simple_title_color);
			}
			textPaint.setTextSize(subTextSize);
			textPaint.setColor(subTextColor);
			// With no title, the subtext is the only line and is centered vertically. With a
			// title, the subtext sits at the top (13 dp landscape, 10 dp portrait) and
			// drawRightText places the title lower (42 or 33 dp).
			if (title == null) {
				if (subTextLayout == null) {
					AutoSizeTextLayout.TextSettings ts = new AutoSizeTextLayout.TextSettings(textPaint);
					ts.appendText(subText);
					ts.setOuterWidth(width - leftMargin
							- leftIconRequiredWidth * 2 - textMargin
							- rightMargin 
							- endPadding
							);
					ts.setMaxLineCount(1);
					int midHeight = height / 2;
					ts.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
					subTextLayout = new AutoSizeTextLayout(ts);
					Point p = new Point(leftMargin + textMargin
							+ leftIconRequiredWidth, midHeight);
					subTextLayout.setAlignReferencePoint(p);
				}
				subTextLayout.drawLayout(canvas);
			} else {

				if (titleTextLayout == null) {

					AutoSizeTextLayout.TextSettings ts = new AutoSizeTextLayout.TextSettings(textPaint);
					ts.appendText(subText);
					ts.setOuterWidth(width - leftMargin
							- leftIconRequiredWidth * 2 - textMargin
							- rightMargin 
							- endPadding
							);
					ts.setMaxLineCount(1);
					ts.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);
					titleTextLayout = new AutoSizeTextLayout(ts);
					Point p = new Point(leftMargin + textMargin + leftIconRequiredWidth, 
							LayoutUtils.dp2px(isNotPortrait() ? 13 : 10));
					titleTextLayout.setAlignReferencePoint(p);
				}
				titleTextLayout.drawLayout(canvas);
			}
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect bounds = getBounds();
			this.height = bounds.height();
			this.width = bounds.width();
			// Resolved on the first draw and then kept for both drawables.
			if (textMargin == 0) {
				textMargin = LayoutUtils
						.getPxByDimens(R.dimen.simple_title_margin_left);
			}
			// The background is painted first so the icons and text lie over it.
			drawBackground(canvas);
			drawLeftIcon(canvas);
			drawText(canvas);
			drawRightText(canvas);
			drawRightIcon(canvas);

		}

		@Override
		public void setAlpha(@IntRange(from = 0L, to = 255L) int alpha) {

		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}

		/**
		 * Besides requesting a redraw, clearing all three cached layouts makes the next draw
		 * rebuild them with the current text, sizes and bounds.
		 */
		@Override
		public void invalidateSelf() {
			super.invalidateSelf();
			titleTextLayout = null;
			subTextLayout = null;
			rightTextLayout = null;
		}

		/**
		 * Any state change, such as pressing, rebuilds and redraws; returning true tells the
		 * framework the appearance changed.
		 */
		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		// Created on the first lookup and reused for later ones.
		if (annotationProvider == null) {
			annotationProvider = NaviItemViewerAspect.getInstance()
					.createAnnotationSource(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	// Loads a drawable resource through the context captured in appear, so appear must have run
	// first. It does not invalidate, so the icon shows at the next redraw.
	public void setLeftIcon(int leftIcon) {
		this.leftIcon = context.getResources().getDrawable(leftIcon);
	}

	public void setLeftBounds(Rect leftBounds) {
		this.leftBounds = leftBounds;
	}

	public Rect getLeftBounds() {
		return this.leftBounds;
	}
	
	public void setRightBounds(Rect rect){
		this.rightBounds=rect;
	}
	public Rect getRightBounds(){
		return this.rightBounds;
	}

	// Receives down-event coordinates within the content view; its result is what onTouch returns.
	public static interface TouchPointListener {
		public boolean onTouchPoint(int x, int y);
	}
}
