package com.ellaza.android.manager.overlay;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class OrientationEvent extends BaseEventInfo {

	/**
	 * Heading from the orientation sensor, adjusted for the screen rotation.
	 */
	private float heading;
	private float[] values;

	public float getHeading() {
		return heading;
	}

	public float[] getValues() {
		return values;
	}

	/**
	 * Package-private: only code in this package sets the heading. values has a public setter.
	 */
	void setHeading(float heading) {
		this.heading = heading;
	}

	public void setValues(float[] values) {
		this.values = values;
	}
}
