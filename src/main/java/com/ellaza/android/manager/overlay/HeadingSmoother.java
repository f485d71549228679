package com.ellaza.android.manager.overlay;

import java.util.ArrayList;

/**
 * Smooths headings in radians by taking the circular mean of the last ten samples. Running sine
 * and cosine sums let the average wrap correctly across zero.
 */
public class HeadingSmoother {

	private float	sumSin;
	private float	sumCos;
	private final int							windowSize	= 10;
	private ArrayList<Float>					samples		= new ArrayList<Float>();
	/**
	 * When an eleventh sample arrives, the oldest is dropped and its sine and cosine are
	 * subtracted, so the sums always cover the current samples.
	 */
	public void addSample(float heading) {
		sumSin += (float) Math.sin(heading);
		sumCos += (float) Math.cos(heading);
		samples.add(heading);
		if (samples.size() > windowSize) {
			float removed = samples.remove(0);
			sumSin -= Math.sin(removed);
			sumCos -= Math.cos(removed);
		}
	}

	/**
	 * With no samples both ratios are 0/0, so the result is NaN. Samples at 0.1 and 2π-0.1 average
	 * to about 0, not π.
	 */
	public float getAverageHeading() {
		int size = samples.size();
		return (float) Math.atan2(sumSin / size, sumCos / size);
	}

}
