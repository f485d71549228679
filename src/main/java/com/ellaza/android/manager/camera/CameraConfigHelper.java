package com.ellaza.android.manager.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.WindowManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.List;

/**
 * Picks the camera preview size for the code scanner: the supported size closest in shape to
 * the screen (the screen taken in landscape, as the camera delivers its frames), and sets it
 * together with continuous or auto focus.
 */
public class CameraConfigHelper {

	private Point screenResolution;
	private Point cameraResolution;

	@SuppressWarnings("deprecation")
	public void initFromCamera(Camera camera) {
		WindowManager manager = (WindowManager) GlobalUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		manager.getDefaultDisplay().getSize(size);
		screenResolution = size;
		Point landscape = new Point(Math.max(size.x, size.y), Math.min(size.x, size.y));
		cameraResolution = findBestPreviewSize(camera.getParameters(), landscape);
	}

	@SuppressWarnings("deprecation")
	public void applyDesiredParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		if (cameraResolution != null) {
			parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null) {
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
		}
		camera.setParameters(parameters);
	}

	public Point getCameraResolution() {
		return cameraResolution;
	}

	public Point getScreenResolution() {
		return screenResolution;
	}

	@SuppressWarnings("deprecation")
	private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null || sizes.isEmpty()) {
			Camera.Size current = parameters.getPreviewSize();
			return new Point(current.width, current.height);
		}
		double screenRatio = (double) screen.x / screen.y;
		Camera.Size best = null;
		double bestScore = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			int width = Math.max(size.width, size.height);
			int height = Math.min(size.width, size.height);
			// Shape first, then closeness in pixels to the screen.
			double score = Math.abs((double) width / height - screenRatio) * 10000
					+ Math.abs(width * height - screen.x * screen.y) / 1000.0;
			if (score < bestScore) {
				bestScore = score;
				best = size;
			}
		}
		return new Point(best.width, best.height);
	}
}
