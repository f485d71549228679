/*
 * Abstract base for one status bar item; it replaces its content view's background with a custom
 * drawable that paints the item. In default mode the drawable fills its bounds with the subclass's
 * background drawable. In text mode it draws that drawable as an icon at the left, the subclass's
 * text after it, and optionally an arrow near the right edge. The draw steps share the outer
 * instance's fields, so the iconX value written by drawIcon positions drawText.
 */
package com.ellaza.android.viewer.statusbar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;

/**
 * 状态栏元素绘制器。
 * 非文字模式下只绘制背景。
 */
@ViewerSetting(layoutClasses = { ViewStub.class, BaseView.class })
public abstract class MapStatusBarItemViewer extends ViewerBase implements AnnotationReader {
	/* 绘制参数 */
	private Drawable currentDrawable;
	// Rebuilt by initPaint on every text-mode draw.
	private Paint textPaint;
	// Left edge for the text. drawIcon sets it to the icon's right edge plus itemSpacing and
	// drawText reads it, so drawIcon must run first.
	private int iconX;
	/* private */
	private boolean textMode = false;
	private boolean showArrow = true;
	// Icon inset from the left edge and gap between icon and text, converted from dp to pixels.
	private int leftPadding = LayoutUtils.dp2px(0.0F);
	private int itemSpacing = LayoutUtils.dp2px(5.0F);
	/* interface */
	private AnnotationReader annotationSource;

	/**
	 * 负责绘制状态栏元素的Drawable。
	 */
	private class ItemDrawable extends SimpleDrawable {
		private Rect bounds;

		@Override
		public void draw(Canvas canvas) {
			// The background drawable is fetched again on every draw, so a subclass can change the
			// icon by returning a different drawable.
			currentDrawable = getBackgroundDrawable();
			if (textMode) {
				initPaint();
				drawIcon(canvas);
				drawText(canvas);
				if (showArrow) {
					drawArrow(canvas);
				}
			} else {
				drawBackground(canvas);
			}
		}
		
		private void initPaint() {
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(LayoutUtils.dp2px(12.0F));
			textPaint.setColor(Color.WHITE);
		}
		
		/**
		 * 计算图标的绘制位置并绘制图标。
		 * @param canvas 画布
		 */
		private void drawIcon(Canvas canvas) {
			iconX = leftPadding;
			int height = currentDrawable.getIntrinsicHeight();
			// Centres the icon vertically: with a bounds height of 48 and an icon height of 24,
			// top is (48-24)/2 = 12 and bottom is 36. An odd difference rounds down.
			int top = (bounds.height() - height) / 2;
			int width = currentDrawable.getIntrinsicWidth();
			int right = iconX + width;
			int bottom = top + height;
			currentDrawable.setBounds(iconX, top, right, bottom);
			currentDrawable.draw(canvas);
			// Example: leftPadding 0, an icon width of 24 and an itemSpacing of 10 px start the
			// text at x 34.
			iconX = right + itemSpacing;
		}
		
		/**
		 * 计算文字的绘制位置并绘制文字。
		 * @param canvas 画布
		 */
		private void drawText(Canvas canvas) {
			// 修正基线位置
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			float fontHeight = fontMetrics.bottom - fontMetrics.top;
			// With a font top of -14 and bottom of 4, fontHeight is 18 and the offset is 9 - 4 =
			// 5. The baseline therefore sits 5 px below the centre, which spans the glyph box from
			// centre-9 to centre+9.
			float textBaseLineOffset = fontHeight * 0.5f - fontMetrics.bottom;
			// 垂直居中绘制
			float top = bounds.height() * 0.5f + textBaseLineOffset;
			canvas.drawText(getItemText(), iconX, top, textPaint);
		}
		
		/**
		 * 计算箭头的绘制位置。箭头靠右，上下居中。
		 * @param canvas 画布
		 */
		private void drawArrow(Canvas canvas) {
			Drawable arrowDrawable = getArrowDrawable();
			int arrowWidth = arrowDrawable.getIntrinsicWidth();// 箭头宽度
			int arrowHeight = arrowDrawable.getIntrinsicHeight();// 箭头高度
			// right stops one arrow width short of the edge, and left is a further arrow width
			// before it: a bounds width of 200 and an arrow width of 24 give left 152 and right
			// 176.
			int right = bounds.width() - arrowWidth;
			int top = (bounds.height() - arrowHeight) / 2;
			int left = right - arrowWidth;
			int bottom = top + arrowDrawable.getIntrinsicHeight();
			arrowDrawable.setBounds(left, top, right, bottom);
			arrowDrawable.draw(canvas);
		}
		
		private void drawBackground(Canvas canvas) {
			currentDrawable.setBounds(bounds);
			currentDrawable.draw(canvas);
		}
		
		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// The rect is allocated once and then overwritten, so the drawable keeps its own copy
			// of the latest bounds. draw needs this to have run before the first draw.
			if (this.bounds == null) {
				this.bounds = new Rect();
			}
			this.bounds.set(bounds);
		}
	}

	@Override
	@CallSuper
	public void appear() {
		// The custom drawable is installed only when isInitView() is true. Every call then
		// invalidates the current background, so it redraws with the current mode and text.
		if (isInitView()) {
			// 需要强制设置自定义的Drawable
			ItemDrawable itemDrawable = new ItemDrawable();
			DeviceUtil.setBackground(getContentView(), itemDrawable);
		}
		getContentView().getBackground().invalidateSelf();
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		if (annotationSource == null) {
			// Built lazily by the aspect and cached per instance.
			annotationSource = MapStatusBarItemViewerAspect.aspectOf().provideAnnotationSource(this);
		}
		return annotationSource.getAnnotation(annotationClass);
	}
	
	/**
	 * 获取需要绘制的图标或背景。
	 * @return 一个背景资源
	 */
	protected abstract Drawable getBackgroundDrawable();
	
	/**
	 * 返回当前需要绘制的文字摘要。
	 * @return 文字摘要
	 */
	protected abstract String getItemText();

	/**
	 * 获取箭头的Drawable，子类可重写。
	 * @return 箭头Drawable
	 */
	protected Drawable getArrowDrawable() {
		// The default arrow is loaded from a drawable resource on each call; subclasses may
		// override it.
		return ContextCompat.getDrawable(getContext(), cn.com.mirarex.android.navidog.R.drawable.ic_simpleitem_right_h);
	}

	public boolean isTextMode() {
		return textMode;
	}
	
	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
	}

	/**
	 * 设置是否以图标加文字的方式绘制。
	 * @param textMode 是否为文字模式
	 */
	public void setTextMode(boolean textMode) {
		// Takes effect on the next draw; nothing here invalidates the drawable. The same holds for
		// setShowArrow.
		this.textMode = textMode;
	}
}
