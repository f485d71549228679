package com.ellaza.mapdal;

/**
 * One satellite of a GPS status: its number, position in the sky and signal to noise ratio.
 */
public class MapbarGpsSatellite {

	private final int mPrn;
	private final float mElevation;
	private final float mAzimuth;
	private final float mSnr;

	public MapbarGpsSatellite(int prn, float elevation, float azimuth, float snr) {
		mPrn = prn;
		mElevation = elevation;
		mAzimuth = azimuth;
		mSnr = snr;
	}

	public int getPrn() {
		return mPrn;
	}

	public float getElevation() {
		return mElevation;
	}

	public float getAzimuth() {
		return mAzimuth;
	}

	public float getSnr() {
		return mSnr;
	}
}
