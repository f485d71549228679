/*
 * Owns one Android camera for barcode scanning. It opens the camera lazily, binds it to a preview
 * surface, lets a CameraConfigHelper read and apply its settings, and starts, stops and releases
 * the preview. A helper must be set before startPreviewDisplay or any frame-rectangle call,
 * because those paths read it without a null check. The scan frame is cached in screen coordinates
 * and again in preview coordinates, and buildLuminanceSource turns a preview frame into a cropped
 * ZXing source.
 */
package com.ellaza.android.manager.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.view.SurfaceHolder;

import cn.com.mirarex.android.navidog.R;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.IOException;

// 固定扫描界面大小
public final class CameraManager {

	private Camera camera;

	/**
	 * A negative value makes openCamera fall back to CameraFactory.openDefault; zero or more is
	 * passed to CameraFactory.open.
	 */
	private int cameraId = -1;

	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean initialized;
	private boolean previewing;

	private CameraConfigHelper cameraConfigHelper;
	private int pendingWidth;
	private int pendingHeight;

	/**
	 * 初始化相机配置
	 */
	private void initialize() {
		if (initialized) {
			return;
		}

		// The flag is set before the pending size is replayed, so setManualFramingSize takes its
		// initialized branch instead of storing the size as pending again.
		initialized = true;
		cameraConfigHelper.initFromCamera(camera);

		if (pendingWidth > 0 && pendingHeight > 0) {
			setManualFramingSize(pendingWidth, pendingHeight);
			pendingWidth = 0;
			pendingHeight = 0;
		}
	}

	/**
	 * Returns true when the helper's parameters were applied, either at once or after restoring a
	 * snapshot of the original parameters and retrying once. Returns false when there is no
	 * snapshot, the restore fails or the retry fails.
	 */
	private boolean applyCameraParameters(Camera theCamera) {
		Parameters origParams = theCamera.getParameters();
		String origFlattened = origParams == null ? null : origParams.flatten();
		try {
			cameraConfigHelper.applyDesiredParameters(theCamera);
		} catch (RuntimeException re) {
			if (origFlattened == null) {
				return false;
			}
			Parameters theParams = theCamera.getParameters();
			theParams.unflatten(origFlattened);
			try {
				theCamera.setParameters(theParams);
			} catch (RuntimeException re2) {
				return false;
			}
			try {
				cameraConfigHelper.applyDesiredParameters(theCamera);
			} catch (RuntimeException re3) {
				return false;
			}
		}
		return true;
	}

	private boolean bindPreviewDisplay(Camera theCamera, SurfaceHolder holder) {
		if (theCamera == null) {
			return false;
		}
		boolean bestBooleanRet = true;
		try {
			theCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			bestBooleanRet = false;
			e.printStackTrace();
		}

		return bestBooleanRet;
	}

	public void release() {
		if (camera != null) {
			// The one-shot callback is cleared before release so no frame arrives for a camera
			// that is gone. The cached rectangles are cleared too because they were derived from
			// it.
			camera.setOneShotPreviewCallback(null);
			camera.release();
			camera = null;
			previewing = false;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * 获取扫描界面大小(当前屏幕)
	 */
	public Rect getFramingRect() {
		// The default frame is a square, 60% of the screen width, centred horizontally and placed
		// a fifth of the remaining height from the top. Example on 1080x1920: width 648, left
		// (1080-648)/2 = 216, top (1920-648)/5 = 254, giving (216, 254, 864, 902).
		if (framingRect == null) {
			if (camera == null) {
				return null;
			}

			Point screenResolution = cameraConfigHelper.getScreenResolution();
			if (screenResolution == null) {
				// Called early, before init even finished
				return null;
			}

			int width = (int) (screenResolution.x * 0.60);

			int leftOffset = (screenResolution.x - width) / 2;

			int height = width;

			int topOffset = (screenResolution.y - height) / 5;

			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);

		}
		return framingRect;
	}

	/**
	 * Maps the screen frame into preview pixels with the axes crossed: x scales by camera height
	 * over screen width, y by camera width over screen height, multiplying before dividing.
	 * Example with camera 1280x720 and the frame above: left 216*720/1080 = 144, right 576, top
	 * 254*1280/1920 = 169, bottom 601.
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = getFramingRect();
			if (rect == null) {
				return null;
			}
			Rect rect2 = new Rect(rect);
			Point cameraResolution = cameraConfigHelper.getCameraResolution();
			Point screenResolution = cameraConfigHelper.getScreenResolution();
			if (cameraResolution == null || screenResolution == null) {

				return null;
			}
			rect2.left = rect2.left * cameraResolution.y / screenResolution.x;
			rect2.right = rect2.right * cameraResolution.y / screenResolution.x;
			rect2.top = rect2.top * cameraResolution.x / screenResolution.y;
			rect2.bottom = rect2.bottom * cameraResolution.x / screenResolution.y;

			framingRectInPreview = rect2;
		}
		return framingRectInPreview;
	}

	/**
	 * 开启摄像头
	 */
	public Camera openCamera() {
		if (camera == null) {
			if (cameraId >= 0) {
				camera = CameraFactory.open(cameraId);
			} else {
				camera = CameraFactory.openDefault();
			}
		}
		return camera;
	}

	/**
	 * 当前摄像头是否运行中
	 */
	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * 当前开关是否打开
	 */
	public boolean isTorchOn() {
		if (camera == null) {
			return false;
		}
		String flashMode = camera.getParameters().getFlashMode();
		return Parameters.FLASH_MODE_TORCH.equals(flashMode) ? true : false;
	}

	/**
	 * Tells the camera to set up the given Surface to be the display surface.
	 * 
	 * @param holder
	 *            The surface on which the preview image should be displayed.
	 * @return return whether call setPreviewDisplay successfully
	 */
	public boolean startPreviewDisplay(SurfaceHolder holder) {
		// Order matters: the surface is bound first, initialize then fills the helper from the
		// camera once, and only then are parameters applied. A failed bind returns false before
		// initialization.
		openCamera();
		boolean isSuccess = bindPreviewDisplay(camera, holder);
		if (!isSuccess) {
			return isSuccess;
		}
		initialize();
		isSuccess = applyCameraParameters(camera);
		return isSuccess;
	}

	/**
	 * Frames are requested one at a time and only while previewing; otherwise the call does
	 * nothing and no callback follows.
	 */
	public void requestPreviewFrame(PreviewCallback callback) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	/**
	 * 设置相机配置辅助
	 * 
	 * @param cameraConfigHelper
	 */
	public void setCameraConfigHelper(CameraConfigHelper cameraConfigHelper) {
		this.cameraConfigHelper = cameraConfigHelper;
	}

	/**
	 * 设置摄像头ID
	 * 
	 * @param cameraId
	 */
	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	/**
	 * Specifies the scanning rectangle dimensions instead of deriving them
	 * from the screen resolution.
	 * 
	 * @param width
	 *            The width in pixels to scan.
	 * @param height
	 *            The height in pixels to scan.
	 */
	public synchronized void setManualFramingSize(int width, int height) {
		// Once initialized, the size is clamped to the screen and centred on both axes. Example:
		// 800x600 on 1080x1920 gives left 140 and top 660. The preview rectangle is cleared so it
		// is rebuilt from the new frame.
		if (initialized) {
			Point screenResolution = cameraConfigHelper.getScreenResolution();
			if (width > screenResolution.x) {
				width = screenResolution.x;
			}
			if (height > screenResolution.y) {
				height = screenResolution.y;
			}
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);

			framingRectInPreview = null;
		} else {
			pendingWidth = width;
			pendingHeight = height;
		}
	}

	/**
	 * Asks the camera hardware to begin drawing preview frames to the screen.
	 */
	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			previewing = true;
			camera.startPreview();
		}
	}

	/**
	 * Tells the camera to stop drawing preview frames.
	 */
	public synchronized void stopPreview() {
		if (camera != null && previewing) {

			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 开关翻转
	 */
	public void toggleTorch() {
		if (camera == null) {
			return;
		}
		Parameters parameters = camera.getParameters();
		// If the current mode is torch, it is switched off; any other mode, including none,
		// switches it to torch.
		parameters.setFlashMode(isTorchOn() ? Parameters.FLASH_MODE_OFF : Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
	}

	/**
	 * Returns null while getFramingRectInPreview has no rectangle. Otherwise the crop comes from
	 * two dimension resources: the top margin is the horizontal inset and the left margin the
	 * vertical inset, each trimmed from both sides. Example: a 1280x720 frame with top 100 and
	 * left 50 crops at (100, 50), size 1080x620.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		int swipeCaptureMarginLeft = (int) GlobalUtil.getResources().
					getDimension(R.dimen.swipe_capture_margin_left);
		int swipeCaptureMarginTop = (int) GlobalUtil.getResources().
					getDimension(R.dimen.swipe_capture_margin_top);

		if (rect == null) {
			return null;
		}
		return new PlanarYUVLuminanceSource(data, width, height, swipeCaptureMarginTop, swipeCaptureMarginLeft,
				width - 2 * swipeCaptureMarginTop, height - 2 * swipeCaptureMarginLeft, false);
	}

}
