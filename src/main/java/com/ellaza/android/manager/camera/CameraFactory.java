package com.ellaza.android.manager.camera;

import android.hardware.Camera;

/**
 * Opens the device camera for CameraManager. openDefault prefers the first back-facing camera and
 * falls back to camera 0; both return null when the device has no camera.
 */
final class CameraFactory {

	private CameraFactory() {
	}

	static Camera open(int cameraId) {
		if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
			return null;
		}
		return Camera.open(cameraId);
	}

	static Camera openDefault() {
		int count = Camera.getNumberOfCameras();
		if (count == 0) {
			return null;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return Camera.open(i);
			}
		}
		return Camera.open(0);
	}
}
