/*
 * List-item viewer that draws a title, optional extra and detail text, and a right arrow as one
 * background drawable on its content view, rather than as child views. The viewer's setters
 * forward to MileageItemDrawable, which discards its cached text layout and invalidates itself.
 * Drawing rebuilds the text spans through AutoSizeTextLayout. appear installs the drawable and
 * click forwarding as orientation changes, and sets a static landscape flag shared by every
 * drawable; that flag selects text sizes, colors and backgrounds. Annotation lookups go through
 * DataItemViewerAspect.
 */
package com.ellaza.android.viewer.datastore;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class MileageItemViewer extends ViewerBase implements AnnotationReader {
	// Created lazily on the first getAnnotation call.
	private AnnotationReader annotationProvider;

	private Resources resources = GlobalUtil.getContext().getResources();

	public static class MileageItemDrawable extends SimpleDrawable {

		private String title, detail, extra;

		private boolean detailVisible = true, extraVisible = true;

		private Rect arrowBounds = new Rect();

		private Drawable background;

		private Drawable arrowIcon;

		private int paddingLeft;
		private int paddingRight;

		private int paddingTop;

		private int paddingBottom;

		private Point textOrigin = new Point();

		private AutoSizeTextLayout textLayout = null;

		/**
		 * One builder is reused for every rebuild; buildText clears it before appending spans.
		 */
		private AutoSizeTextLayout.TextSettings textBuilder = new AutoSizeTextLayout.TextSettings(paint);

		/**
		 * The paint color comes from the static landscape flag at construction only. arrowBounds
		 * starts at the icon's minimum size so buildText can reserve room for the arrow before
		 * draw positions it.
		 */
		public MileageItemDrawable() {

			textBuilder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
			textBuilder.setMaxLineCount(2);
			textBuilder.setSpacingMult(1.2f);

			paddingRight = LayoutUtils.getPxByDimens(R.dimen.space_15);
			paddingLeft = LayoutUtils.getPxByDimens(R.dimen.space_15);
			paddingTop = LayoutUtils.getPxByDimens(R.dimen.OM2);
			paddingBottom = LayoutUtils.getPxByDimens(R.dimen.OM2);
			if (isLandscape()) {
				paint.setColor(Color.rgb(23, 23, 23));
			} else {
				paint.setColor(Color.WHITE);
			}

			// 光标icon的高和宽
			Resources resources = GlobalUtil.getContext().getResources();
			arrowIcon = resources.getDrawable(R.drawable.ic_simpleitem_right);
			arrowBounds.set(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
		}

		/**
		 * Spans are rebuilt on every call, but the layout object and its anchor point are created
		 * only while textLayout is null, so the origin moves only after a setter or clearLayout
		 * resets it.
		 */
		private void layoutText(Rect textBounds) {
			buildText(textBounds);
			if (textLayout == null) {
				textLayout = new AutoSizeTextLayout(textBuilder);
				textOrigin.x = textBounds.left + paddingLeft;
				textOrigin.y = textBounds.centerY();
				textLayout.setAlignReferencePoint(textOrigin);
			}
		}

		private void buildText(Rect textBounds) {
			textBuilder.clear();
			// Text width is the bounds minus both paddings and the arrow width; for example, 400
			// px bounds, 15 px paddings and a 24 px arrow leave 346 px.
			int textWidth = textBounds.width() - paddingLeft - paddingRight - arrowBounds.width();

			textBuilder.setOuterWidth(textWidth);
			if (title != null) {
				// In landscape only the title is added, at F4 in FC9; the extra text is appended
				// only in portrait, after three spaces.
				if (landscape) {
					textBuilder.setTextColor(textBuilder.setTextSize(textBuilder.append(title), LayoutUtils.getPxByDimens(R.dimen.F4)), LayoutUtils
							.getColorById(R.color.FC9));
				}else{
					textBuilder.setTextColor(textBuilder.setTextSize(textBuilder.append(title), LayoutUtils.getPxByDimens(R.dimen.F3)), LayoutUtils
							.getColorById(R.color.FC2));
					if (extra != null && extraVisible) {
						textBuilder.setTextColor(textBuilder.setTextSize(textBuilder.append("   "+extra), LayoutUtils.getPxByDimens(R.dimen.F2)), LayoutUtils
								.getColorById(R.color.FC23));
					}
				}
			}
			// Trailing spaces follow the title in every case; detail goes after a newline, and the
			// builder allows at most two lines.
			textBuilder.append("            ");
			if (detail != null) {
				textBuilder.append("\n");
				if (detailVisible) {
					if (landscape) {
						textBuilder.setTextColor(textBuilder.setTextSize(textBuilder.append(detail), LayoutUtils.getPxByDimens(R.dimen.F3)), LayoutUtils
								.getColorById(R.color.FC4));
					} else {
						textBuilder.setTextColor(textBuilder.setTextSize(textBuilder.append(detail), LayoutUtils.getPxByDimens(R.dimen.F1)), LayoutUtils
								.getColorById(R.color.FC4));
					}
				}
			}
		}

		/**
		 * 区别横竖屏
		 */
		private static boolean landscape = false;

		/**
		 * 区别横竖屏
		 */
		public static boolean isLandscape() {
			return landscape;
		}

		/**
		 * Static, so it affects every MileageItemDrawable; appear resets it on each call.
		 */
		public static void setLandscape(boolean landscape) {
			MileageItemDrawable.landscape = landscape;
		}

		/**
		 * Forces the next draw or measure to create a new layout and re-anchor the text origin to
		 * the current bounds.
		 */
		public void clearLayout() {
			textLayout = null;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();

			// 绘制光标
			Rect drawableBounds = arrowBounds;
			// arrowBounds is reused here as the arrow rectangle, so buildText later reads its
			// width from this draw-time size.
			int left = bounds.left;
			drawableBounds.set(left, bounds.top, left + arrowIcon.getMinimumWidth(), bounds.top
					+ arrowIcon.getMinimumHeight());
			LayoutUtils.getCenter(bounds, drawableBounds, 2);
			// Horizontal shift is bounds.right minus paddingRight minus the arrow width; with
			// bounds 0..400, 15 px padding and a 24 px arrow, that is 361.
			int offsetX = bounds.right - paddingRight - drawableBounds.width();
			drawableBounds.offset(offsetX, 0);

			// The background is fetched from resources on every draw and chosen by the static
			// landscape flag.
			if (isLandscape()) {
				background = GlobalUtil.getContext().getResources().getDrawable(R.drawable.data_store_item_land_bg);
			} else {
				background = GlobalUtil.getContext().getResources().getDrawable(R.drawable.data_store_item_city_bg);
			}
			
			background.setBounds(bounds);
			// Passing this drawable's state lets a stateful background and arrow change look, for
			// example when pressed.
			background.setState(getState());
			background.draw(canvas);

			// 绘制文本
			layoutText(bounds);
			textLayout.drawLayout(canvas);

			// 绘制光标
			arrowIcon.setBounds(drawableBounds);
			arrowIcon.setState(getState());
			arrowIcon.draw(canvas);
		}

		/**
		 * An equal value returns without invalidating; a new detail also forces detailVisible back
		 * to true. A null argument throws NullPointerException from equals.
		 */
		public void setDetail(@NonNull String detail) {
			if (detail.equals(this.detail)) {
				return;
			}
			this.detail = detail;
			textLayout = null;
			setDetailVisible(true);
			invalidateSelf();
		}

		public void setExtra(@NonNull String extra) {
			if (extra.equals(this.extra)) {
				return;
			}
			this.extra = extra;
			textLayout = null;
			setExtraVisible(true);
			invalidateSelf();
		}

		/**
		 * Builds a temporary layout for the current bounds, then drops it so draw starts fresh;
		 * for example, 40 px of text plus 8 px top and bottom padding gives 56.
		 */
		@Override
		public int getMinimumHeight() {
			layoutText(getBounds());
			int h = textLayout == null ? 0 : textLayout.getHeight();
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> MileageItemViewer minimunHeight = " + h);
			}
			textLayout = null;
			return h + paddingBottom + paddingTop;
		}

		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		/**
		 * Does not invalidate; the new icon's size and position are applied on the next draw.
		 */
		public void setArrowIcon(Drawable arrowIcon) {
			this.arrowIcon = arrowIcon;
		}

		/**
		 * Hiding also clears the stored text, so showing it again needs a new setDetail call,
		 * which then passes the equality check even for the old value.
		 */
		public void setDetailVisible(boolean detailVisible) {
			this.detailVisible = detailVisible;
			if (!detailVisible) {
				detail = null;
			}
			invalidateSelf();
		}

		public void setExtraVisible(boolean extraVisible) {
			this.extraVisible = extraVisible;
			if (!extraVisible) {
				extra = null;
			}
			invalidateSelf();
		}

		public void setTitle(@NonNull String title) {
			if (title.equals(this.title)) {
				return;
			}
			this.title = title;
			textLayout = null;
			invalidateSelf();
		}

	}

	// One drawable per viewer; appear installs it as the content view's background.
	private MileageItemDrawable mileageDrawable = new MileageItemDrawable();

	private View.OnClickListener externalClickListener;

	// Installed once; each click forwards to whatever listener setClickListener last stored, and
	// nothing happens while that is null.
	private View.OnClickListener contentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View clickedView) {
			if (externalClickListener != null) {
				externalClickListener.onClick(clickedView);
			}
		}
	};

	private View backgroundView;

	public void setDetail(String detail) {
		mileageDrawable.setDetail(detail);
	}

	public void setExtra(String extra) {
		mileageDrawable.setExtra(extra);
	}


	@Override
	public void appear() {
		if (isInitOrientation()) {
			getContentView().setOnClickListener(contentClickListener);
		}
		// Detaches the drawable from the previous content view before it is moved to the current
		// one.
		if (isOrientationChange() && backgroundView != null) {
			backgroundView.setBackgroundDrawable(null);
		}
		if (isOrientationChange()) {
			backgroundView = getContentView();
			backgroundView.setBackgroundDrawable(mileageDrawable);
			if (isNotPortrait()) {
				mileageDrawable.setArrowIcon(resources.getDrawable(R.drawable.selector_right_arrow_land));
			} else {
				mileageDrawable.setArrowIcon(resources.getDrawable(R.drawable.selector_right_arrow));
			}
		}
		// Drops the cached layout so the next draw anchors the text to the new bounds.
		if(isOrientationChange()){
			mileageDrawable.clearLayout();
		}
		
		// Set on every appear and shared by all drawables; draw and buildText read it, while the
		// constructor's paint color is not updated.
		if (isNotPortrait()) {
			MileageItemDrawable.setLandscape(true);
		} else {
			MileageItemDrawable.setLandscape(false);
		}
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> clazz) {
		if (annotationProvider == null) {
			// aspectOf throws NoAspectBoundException if the aspect failed to initialize.
			annotationProvider = DataItemViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(clazz);
	}

	public void setClickListener(View.OnClickListener listener) {
		this.externalClickListener = listener;
	}

	public void setDetailVisible(boolean detailVisible) {
		mileageDrawable.setDetailVisible(detailVisible);
	}

	public void setExtraVisible(boolean extraVisible) {
		mileageDrawable.setExtraVisible(extraVisible);
	}

	// Forwards the value as the drawable's title; a null would throw NullPointerException from
	// equals.
	public void setTitle(String hintText) {
		mileageDrawable.setTitle(hintText);
	}
}
