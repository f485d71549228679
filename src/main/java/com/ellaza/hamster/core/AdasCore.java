package com.ellaza.hamster.core;

import android.content.Context;

import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.hamster.bean.GpsInfo;
import com.ellaza.hamster.jni.CalibrationConfig;

/**
 * The driver assistance: it takes the camera's frames and the car's speed, and hands them to the
 * lane and vehicle detectors. It works only under a licence: {@link #auth} asks for one and
 * {@link #verify} checks a kept one. Neither the licence server nor the licence check is part of
 * this build, so no licence is granted and detection does not start.
 */
public class AdasCore {

	private static final AdasCore INSTANCE = new AdasCore();

	/** Mean difference of the brightness, per pixel, from which the car ahead counts as gone. */
	private static final int MOVED_THRESHOLD = 24;

	private Context context;
	private IAdasCallBack callBack;
	private AdasConfig adasConfig = new AdasConfig();
	private final CalibrationConfig jniConfig = new CalibrationConfig();
	private final FrameSource imageBuffer = new FrameSource();
	private volatile float currentSpeed;
	private volatile boolean stopped = true;
	/** The frame the car ahead was seen in when the car stopped; see {@link #detectVehicle}. */
	private byte[] stopFrame;

	public static AdasCore getInstance() {
		return INSTANCE;
	}

	/** Speeds (km/h) at or below this count as standing. */
	public static float zeroValue() {
		return 0f;
	}

	/** Speeds (km/h) at or below this count as creeping. */
	public static float oneValue() {
		return 1f;
	}

	public void init(Context context, IAdasCallBack callBack) {
		this.context = context.getApplicationContext();
		this.callBack = callBack;
		callBack.onInited();
	}

	/** Asks the licence server for an authority for the device id; none is granted here. */
	public void auth(String id) {
		if (callBack != null) {
			callBack.onAuthority(null);
		}
	}

	/** Checks a kept authority for the device id; no authority passes here. */
	public void verify(String id, String authority) {
		if (callBack != null) {
			callBack.onVerify(false);
		}
	}

	/** Hands a camera frame to the detectors while detection runs. */
	public void updateImage(byte[] data) {
		if (!stopped) {
			imageBuffer.publish(data);
		}
	}

	public void updateGpsInfo(GpsInfo gpsInfo) {
		currentSpeed = gpsInfo.getSpeed();
		VehicleTracker.getInstance().setSpeed(currentSpeed);
	}

	/**
	 * Watches the car ahead while the car stands. Mode 1 compares the frame with the one kept
	 * when this began and returns 1 once the scene ahead has changed (the car ahead moved off),
	 * else 0; mode 0 forgets the kept frame.
	 */
	public int detectVehicle(int width, int height, byte[] data, int length, int mode) {
		if (mode == 0) {
			stopFrame = null;
			return 0;
		}
		int pixels = Math.min(width * height, Math.min(length, data.length));
		if (stopFrame == null || stopFrame.length < pixels) {
			stopFrame = java.util.Arrays.copyOf(data, pixels);
			return 0;
		}
		// The car ahead sits in the middle of the picture: compare the central quarter.
		long diff = 0;
		int count = 0;
		for (int y = height / 4; y < height * 3 / 4; y++) {
			for (int x = width / 4; x < width * 3 / 4; x++) {
				int i = y * width + x;
				if (i < pixels) {
					diff += Math.abs((data[i] & 0xff) - (stopFrame[i] & 0xff));
					count++;
				}
			}
		}
		return count > 0 && diff / count >= MOVED_THRESHOLD ? 1 : 0;
	}

	/** The line of the car's bonnet in the picture, in percent of its height from the bottom. */
	public void setCalibrationBottom(int percent) {
		adasConfig.setBottomY(percent);
	}

	public AdasConfig getAdasConfig() {
		return adasConfig;
	}

	public void setAdasConfig(AdasConfig adasConfig) {
		this.adasConfig = adasConfig;
	}

	public float getCurrentSpeed() {
		return currentSpeed;
	}

	public boolean isStopped() {
		return stopped;
	}

	public IAdasCallBack getCallBack() {
		return callBack;
	}

	public Context getContext() {
		return context;
	}

	FrameSource getImageBuffer() {
		return imageBuffer;
	}

	public CalibrationConfig getJniConfig() {
		return jniConfig;
	}
}
