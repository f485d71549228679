package com.ellaza.hamster.jni;

/**
 * Three calibration values of the camera (intrinsics, extrinsics or distortion), kept as the
 * text the detectors take.
 */
public class CalibrationParams {

	private final String first;
	private final String second;
	private final String third;

	public CalibrationParams(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	public String getThird() {
		return third;
	}
}
