/*
 * Draws a scanning overlay: a dimmed mask around a fixed capture rectangle, L-shaped marks at its
 * four corners, and a bitmap scan line that sweeps down the rectangle. onDraw builds the rectangle
 * lazily from dimension resources and paints the mask, corners and line in that order. While the
 * animating flag is set, it schedules a redraw of just the rectangle 80 ms later, so each frame
 * moves the line one step. startScan and stopScan only toggle that flag; startScan also forces a
 * redraw to restart the loop.
 */
package com.ellaza.android.view.swipecode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.manager.camera.CameraController;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DeviceInfoUtil2;

/**
 * 扫描的取景框
 */
public final class ViewfinderView extends View {

	/**
	 * Shared by every drawing step, so its color is set again before the mask and before the
	 * corners.
	 */
	private final Paint paint;

	/**
	 * Capture rectangle in pixels, built once by initFrame and reused for every frame.
	 */
	private RectF frameRect;

	private Resources resources;

	private Bitmap scanBitmap;

	/**
	 * Height in pixels the scan-line bitmap is stretched to; its width is stretched to the frame
	 * width.
	 */
	private final int scanHeight;

	/**
	 * Current top edge of the scan line; 0 means no frame has placed it yet, so drawScanLine
	 * starts at the frame top.
	 */
	private float scanOffset;

	/**
	 * Pixels the line moves per frame; recalculated each frame and never below 10 once
	 * recalculated.
	 */
	private float scanStep = 10.f;

	private final int maskColor;

	/**
	 * Screen width and height, used for the mask instead of the view's own size.
	 */
	private int[] screenSize = DeviceInfoUtil2.getScreenSize();

	/**
	 * While true, each onDraw schedules the next frame.
	 */
	private boolean animating = true;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		resources = getResources();
		scanHeight = (int) resources.getDimension(R.dimen.CT13);
		maskColor = resources
				.getColor(R.color.swipe_code_viewfinder_mask);

		// Decoded once here so that onDraw does no bitmap decoding.
		scanBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.scan_light);
	}

	public void setCameraController(CameraController cameraController) {

	}

	/**
	 * Each corner gets two bars just outside the frame edges. One is vertical, corWidth wide and
	 * corLen tall. The other is horizontal, corLen long and corWidth thick. They share the outer
	 * corner square, so together they form an L.
	 */
	private void drawCorners(Canvas canvas, RectF frameRect) {
		paint.setColor(resources.getColor(R.color.FC30));
		float corLen = GlobalUtil.getResources().getDimension(
				R.dimen.swipe_capture_cor_length);
		float corWidth = GlobalUtil.getResources().getDimension(
				R.dimen.swipe_capture_cor_width);
		// Top-left: a vertical bar left of the frame, then a horizontal bar above it that reaches
		// corLen past the left edge.
		canvas.drawRect(frameRect.left - corWidth, frameRect.top, frameRect.left, frameRect.top + corLen, paint);
		canvas.drawRect(frameRect.left - corWidth, frameRect.top - corWidth, frameRect.left + corLen, frameRect.top, paint);
		canvas.drawRect(frameRect.right , frameRect.top, frameRect.right + corWidth, frameRect.top + corLen, paint);
		canvas.drawRect(frameRect.right - corLen, frameRect.top - corWidth, frameRect.right + corWidth, frameRect.top, paint);
		
		// The bottom corners mirror the top ones below the frame's bottom edge.
		canvas.drawRect(frameRect.left - corWidth, frameRect.bottom - corLen, frameRect.left, frameRect.bottom, paint);
		canvas.drawRect(frameRect.left - corWidth, frameRect.bottom, frameRect.left + corLen, frameRect.bottom + corWidth , paint);
		canvas.drawRect(frameRect.right, frameRect.bottom - corLen , frameRect.right + corWidth, frameRect.bottom, paint);
		canvas.drawRect(frameRect.right - corLen, frameRect.bottom, frameRect.right + corWidth, frameRect.bottom + corWidth, paint);

	}

	// 扫描线动画
	private void drawScanLine(Canvas canvas, RectF frameRect) {
		// 绘制扫描线
		if (scanOffset != 0 && scanOffset + scanStep < frameRect.bottom) {
			// This branch runs only once the line has been placed and the previous step still fits
			// above the bottom. The new step is one twelfth of the distance left, so the line
			// slows as it descends: bottom 600 and offset 240 give a step of 30 and a new offset
			// of 270.
			scanStep = (frameRect.bottom - scanOffset) / 12f;
			float maxStep = 10f;
			// Steps above 10 are rounded up and smaller ones are raised to 10, so with 60 px left
			// the step is 5, raised to 10.
			scanStep = (int) (scanStep > maxStep ? Math.ceil(scanStep)
					: maxStep);

			scanOffset += scanStep;
		} else {
			// On the first frame, or when the next step would reach the bottom, the sweep restarts
			// at the frame top.
			scanOffset = frameRect.top;
		}
		Rect scanRect = new Rect();
		scanRect.left = (int) (frameRect.left);
		scanRect.top = (int) scanOffset;
		scanRect.right = (int) (frameRect.right);
		scanRect.bottom = (int) (scanOffset + scanHeight);
		// A null source rect draws the whole bitmap scaled into scanRect.
		canvas.drawBitmap(scanBitmap, null, scanRect, paint);
	}

	private void initFrame() {
		// Computed only on the first draw. The top edge adds the ITEM_H5 dimension and the capture
		// top margin.
		if (frameRect == null) {
			float frameLeft = resources
					.getDimension(R.dimen.swipe_capture_margin_left);
			float frameTop = resources.getDimension(R.dimen.ITEM_H5)
					+ resources
							.getDimension(R.dimen.swipe_capture_margin_top);
			float frameRight = frameLeft
					+ resources.getDimension(R.dimen.swipe_capture_width);
			float frameBottom = frameTop
					+ resources.getDimension(R.dimen.swipe_capture_height);
			frameRect = new RectF();
			frameRect.left = frameLeft;
			frameRect.top = frameTop;
			frameRect.right = frameRight;
			frameRect.bottom = frameBottom;
		}

	}

	/**
	 * 开始扫描动画
	 */
	public void startScan() {
		animating = true;
		// Restarts the redraw loop, which stopScan ends by clearing the flag.
		invalidate();
	}

	public void stopScan() {
		// No redraw is requested; the next onDraw simply does not schedule another frame.
		animating = false;
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {

		int width = screenSize[0];
		int height = screenSize[1];

		initFrame();
		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		// Four bands cover everything but the frame: a left strip from the frame top down, a
		// full-width band above the frame, a right strip from the frame top down, and the strip
		// under the frame between its left and right edges.
		canvas.drawRect(0, frameRect.top, frameRect.left, height, paint);
		canvas.drawRect(0, 0, width, frameRect.top, paint);
		canvas.drawRect(frameRect.right, frameRect.top,
				width, height, paint);
		canvas.drawRect(frameRect.left, frameRect.bottom,
				frameRect.right, height, paint);
		// 绘制：四个角
		drawCorners(canvas, frameRect);
		// 绘制：扫描线
		drawScanLine(canvas, frameRect);

		// Only the frame area is invalidated, since only the scan line changes between frames.
		if (animating) {
			// Request another update at the animation interval
			postInvalidateDelayed(80, (int) frameRect.left, (int) frameRect.top,
					(int) frameRect.right, (int) frameRect.bottom);
		}
	}

}
