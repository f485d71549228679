package cn.com.mirarex.api;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * What sensors the phone has.
 */
public class SensorDetector {

	/** True when the phone can tell its heading (an orientation or a magnetic field sensor). */
	@SuppressWarnings("deprecation")
	public static boolean isSupportOrientationSensor() {
		SensorManager sm = (SensorManager) Const.getAppContext().getSystemService(Context.SENSOR_SERVICE);
		return sm != null && (sm.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null
				|| sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null);
	}
}
