/*
 * Shows lane-guidance images in a rounded strip during track navigation. The constructor takes the
 * shared MdController and hands its join point to the aspect for event registration. appear()
 * creates a LaneLineDrawable for the active portrait or landscape layout and installs it as the
 * content view's background. updateLane(), run on layout change or by page triggers, decides
 * visibility and calls drawLanes(), which passes the controller's bitmaps and scale to that
 * drawable and resizes the view. The drawable paints only while isShowing is true.
 */
package com.ellaza.android.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.MdController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.DeviceUtil;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutClasses = {
		BaseView.class, BaseView.class })
public class ArLaneLineViewer extends ViewerBase implements AnnotationReader {
	
	/** AspectJ 织入的构造连接点 */
	private static JoinPoint.StaticPart initializationStaticPart = null;
	// Set by updateLane and read by LaneLineDrawable.draw, which paints nothing while it is false.
	private boolean isShowing;
	private MdController laneController;
	private LaneLineDrawable portraitLaneDrawable;
	private LaneLineDrawable landscapeLaneDrawable;
	private AnnotationReader annotationProxy;

	static {
		// Builds the static join point before any constructor passes it to Factory.makeJP.
		prepareJoinPoints();
	}

	public ArLaneLineViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationStaticPart, this, this);
		try {
			laneController = MdController.getInstance();
		} finally {
			ArLaneLineViewerAspect.getInstance().registerEvents(joinPoint);
		}
	}

	private static void prepareJoinPoints() {
		Factory factory = new Factory("ArLaneLineViewer.java", ArLaneLineViewer.class);
		initializationStaticPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.ArLaneLineViewer", "", "", ""), 41);
	}

	/**
	 * 设置车道线是否可见
	 * 
	 * @param isVisible
	 */
	private void setLaneVisible(final boolean isVisible) {
		getContentView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void appear() {
		// In portrait, the isInitView branch below replaces this drawable. landscapeLaneDrawable
		// exists only after that branch ran for a non-portrait layout, and drawLanes needs the
		// drawable for the current layout to exist.
		if (isInitViewer()) {
			portraitLaneDrawable = new LaneLineDrawable();
		}
		if (isInitView()) {
			if (getLayoutName().equals("layout_portrait")) {
				portraitLaneDrawable = new LaneLineDrawable();
				DeviceUtil.setBackground(getContentView(), portraitLaneDrawable);
			} else {
				landscapeLaneDrawable = new LaneLineDrawable();
				DeviceUtil.setBackground(getContentView(), landscapeLaneDrawable);
			}
		}
		if (isLayoutChange()) {
			updateLane();
		}
	}

	@PageTrigger(receiveFlag = 1, value = {
			2131231265, 2131231250 })
	public void updateLane() {
		final boolean isShow = laneController.isShowLane();
		if (Log.isLoggable(LogTag.LANE, Log.DEBUG)) {
			Log.i(LogTag.LANE, " -->> , isShow = " + isShow);
		}
		if (isShow) {
			// When lanes are wanted but the viewer is still lazy, use() is called first. The null
			// check below then stops all work if there is still no content view.
			if (isLazy()) {
				use();
			}
		}
		if (getContentView() == null) {
			return;
		}
		// Lanes are visible only when track navigation is active, walking navigation is not, and
		// the controller asks for lanes. isShowing is set before drawing so the drawable's draw
		// sees the new state.
		if (!NaviStatus.NAVI_WALK.isActive() && NaviStatus.TRACK_NAVI.isActive() && isShow) {
			isShowing = true;
			setLaneVisible(true);
			drawLanes();
		} else {
			isShowing = false;
			setLaneVisible(false);
		}
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotaionClass) {
		if (annotationProxy == null) {
			annotationProxy = ArLaneLineViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProxy.getAnnotation(annotaionClass);
	}

	/**
	 * 绘制车道线
	 */
	public void drawLanes() {
		final Bitmap[] bitmaps = laneController.getLaneBitmaps();
		final int totalWidth = laneController.getLaneWidth();
		// An empty array hides the view instead of painting an empty strip.
		if (bitmaps.length > 0) {
			if (getLayoutName().equals("layout_portrait")) {
				portraitLaneDrawable.setBitmaps(bitmaps, laneController.getLaneScale());
			} else {
				landscapeLaneDrawable.setBitmaps(bitmaps, laneController.getLaneScale());
			}
			final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getContentView()
					.getLayoutParams();
			// The strip width comes from the controller, not from the bitmap count. The params are
			// validated and reassigned so the new width takes effect, then invalidateSelf repaints
			// the background.
			params.width = totalWidth;
			params.validate();
			getContentView().setLayoutParams(params);
			getContentView().getBackground().invalidateSelf();
		} else {
			getContentView().setVisibility(View.GONE);
		}
	}

	/**
	 * 画车道线
	 * 
	 */
	private class LaneLineDrawable extends SimpleDrawable {
		/**
		 * Base sizes are read once per drawable. setBitmaps scales the item width and the image
		 * sizes from them, while the item height and the divider size keep their base values.
		 */
		private final int baseItemWidth = LayoutUtils
				.getPxByDimens(R.dimen.arlane_line_viewer_item_width);
		private final int baseItemHeight = LayoutUtils
				.getPxByDimens(R.dimen.arlane_line_viewer_item_height);
		private final int baseImageWidth = LayoutUtils
				.getPxByDimens(R.dimen.arlane_line_viewer_item_image_width);
		private final int baseImageHeight = LayoutUtils
				.getPxByDimens(R.dimen.arlane_line_viewer_item_image_height);

		private int itemHeight;
		private int itemWidth;
		private int imageWidth;
		private int imageHeight;

		private int lineWidth;
		private int lineHeight;

		private int cornerRadius;
		private int width;
		private int height;
		private Bitmap[] bitmaps;

		private Paint dividerPaint;
		private Paint backgroundPaint;
		private Paint bitmapPaint;

		private RectF boundsF = new RectF();
		private Rect srcRect = new Rect();

		public LaneLineDrawable() {
			// Sizes must be set before initDividerPaint, which uses lineWidth as its stroke width.
			initSizes();
			initDividerPaint();
			initBackgroundPaint();
			bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}

		private void initBackgroundPaint() {
			cornerRadius = LayoutUtils.getPxByDimens(R.dimen.space_6);
			backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			backgroundPaint.setColor(LayoutUtils
					.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2));
		}

		private void initSizes() {
			itemWidth = baseItemWidth;
			itemHeight = baseItemHeight;
			imageWidth = baseImageWidth;
			imageHeight = baseImageHeight;
			lineWidth = LayoutUtils
					.getPxByDimens(R.dimen.arlane_line_viewer_item_line_width);
			lineHeight = LayoutUtils
					.getPxByDimens(R.dimen.arlane_line_viewer_item_line_height);
		}

		private void initDividerPaint() {
			dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			dividerPaint
					.setColor(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.arlane_line_viewer_divider));
			dividerPaint.setStrokeWidth(lineWidth);
		}

		private void setBitmaps(final Bitmap[] bitmaps, final double scale) {
			this.bitmaps = bitmaps;
			// Truncates to int; for example, scale 0.5 with a base item width of 101 px gives 50
			// px.
			itemWidth = (int) (scale * baseItemWidth);
			imageWidth = (int) (scale * baseImageWidth);
			imageHeight = (int) (scale * baseImageHeight);
		}

		@Override
		public void draw(Canvas c) {
			if (isShowing) {
				c.drawRoundRect(boundsF, cornerRadius, cornerRadius, backgroundPaint);
				final int length = bitmaps.length;
				// Each image is centred in its item slot, and slots are spaced by item width plus
				// divider width. For example, with itemWidth 60, imageWidth 40 and lineWidth 2,
				// startLeft is 10, image 0 spans 10 to 50 and image 1 spans 72 to 112.
				final int startLeft = (itemWidth - imageWidth) / 2;
				final int imageTop = (itemHeight - imageHeight) / 2;
				final int imageBottom = imageTop + imageHeight;
				final int dividerTop = (itemHeight - lineHeight) / 2;
				for (int i = 0; i < length; i++) {
					Bitmap bitmap = bitmaps[i];
					int left = startLeft + i * (itemWidth + lineWidth);
					int right = left + imageWidth;
					srcRect.set(left, imageTop, right, imageBottom);
					// srcRect is used as the destination; a null source rectangle draws the whole
					// bitmap scaled into it.
					c.drawBitmap(bitmap, null, srcRect, bitmapPaint);
					// A divider follows every image except the last; it is drawn at that image's
					// right edge and centred vertically with lineHeight.
					if (i != length - 1) {
						c.drawLine(right, dividerTop, right, dividerTop + lineHeight, dividerPaint);
					}
				}
			}
		}

		@Override
		public int getIntrinsicHeight() {
			return baseItemHeight;
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			this.width = bounds.width();
			this.height = bounds.height();
			// The rounded background fills the whole bounds, anchored at the origin rather than at
			// bounds.left and bounds.top.
			boundsF.set(0, 0, this.width, this.height);
		}
	}

}
