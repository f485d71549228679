/*
 * Delivers smoothed orientation-sensor headings to registered listeners through one shared
 * instance, corrected for the current screen rotation. Adding the first listener registers the
 * inner handler with the system sensor service, and removing the last one unregisters it, so the
 * sensor runs only while someone listens. The handler drops readings that arrive too soon or
 * change too little. It averages the rest into a running heading and hands each registered
 * listener the same OrientationEvent. The listener set is shared between the registration calls
 * and the sensor callbacks.
 */
package com.ellaza.android.manager.overlay;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Surface;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Listening to the orientation sensor.
 */
public class OrientationManager {

	private SensorEventListener sensorListener;
	private SensorManager sensorManager;
	private Sensor sensor;
	/**
	 * Indicates if this listener is providing events.
	 */
	private boolean listening = false;
	/**
	 * A set, so adding the same listener twice keeps one entry and a single removal drops it.
	 */
	private HashSet<Listener.GenericListener<OrientationEvent>> listeners;

	private OrientationManager() {
		sensorListener = new SensorEventHandler();
		listeners = new HashSet<Listener.GenericListener<OrientationEvent>>();
	}

	public static OrientationManager getInstance() {
		return OrientationManagerHolder.instance;
	}

	/**
	 * The size check always passes after an add; setListening ignores a repeated true, so later
	 * additions don't register the handler again.
	 */
	public void addListener(Listener.GenericListener<OrientationEvent> listener) {
		listeners.add(listener);
		if (listeners.size() > 0) {
			setListening(true);
		}
	}

	/**
	 * Removing a listener that was never added leaves the set unchanged; the sensor stops only
	 * once the set is empty.
	 */
	public void removeListener(Listener.GenericListener<OrientationEvent> listener) {
		listeners.remove(listener);
		if (listeners.size() <= 0) {
			setListening(false);
		}
	}

	/**
	 * Sets the listening state.
	 * 
	 * @param listening
	 *            True to start listening, false to stop listening
	 */
	public void setListening(boolean listening) {
		// The early return keeps repeated calls from registering the same handler twice, or
		// unregistering one that was never registered.
		if (this.listening == listening) {
			return;
		}
		this.listening = listening;
		if (listening) {// 开始接收事件
			try {
				// The service and the default orientation sensor are looked up once and cached; if
				// either is unavailable, the method returns without registering.
				if (sensorManager == null) {
					sensorManager = (SensorManager) GlobalUtil.getContext().getSystemService(
							Context.SENSOR_SERVICE);
				}
				if (sensorManager == null) {
					return;
				}
				if (sensor == null) {
					sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				}
				if (sensor == null) {
					return;
				}
				// On KitKat and later the four-argument form also passes a maximum report latency
				// of 100000 microseconds (100 ms), so the system may batch events up to that
				// delay.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					sensorManager.registerListener(sensorListener, sensor,
							SensorManager.SENSOR_DELAY_NORMAL, 100000);
				} else {
					sensorManager.registerListener(sensorListener, sensor,
							SensorManager.SENSOR_DELAY_NORMAL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {// 停止接收事件
			if (sensorManager != null && sensor != null) {
				sensorManager.unregisterListener(sensorListener, sensor);
			}
		}
	}

	private static final class OrientationManagerHolder {
		private static final OrientationManager instance = new OrientationManager();

		private OrientationManagerHolder() {
		}
	}

	private class SensorEventHandler implements SensorEventListener {

		/**
		 * Timestamp of the last handled event, in nanoseconds.
		 */
		private long lastTimestamp;

		private float heading = 0;
		private float valueY = 0;
		private float valueZ = 0;

		private float screenRotationOffset = 0;

		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			// Intervals are measured from the last accepted event, because lastTimestamp only
			// advances once an event passes both filters below.
			long timeInterval = Math.abs(sensorEvent.timestamp - lastTimestamp);
			// ignored when interval < 100ms
			if (timeInterval < 100000000) {
				return;
			}
			// Adding 360 keeps x in [360, 720), so the first event, with heading still 0, always
			// differs by more than 270 and replaces the heading outright.
			float x = sensorEvent.values[0] + 360;
			float y = sensorEvent.values[1];
			float z = sensorEvent.values[2];
			float diffX = Math.abs(heading - x);
			if (diffX < 0.5f || (timeInterval < 500000000 && diffX < 6f)) {
				// ignored when change x less than 6 degree during the interval
				// [100ms,500ms] or less than 0.5 degree.
				return;
			}
			lastTimestamp = sensorEvent.timestamp;
			// Small moves are averaged: heading 370 and x 366 after 600 ms give 368. A difference
			// above 270 means the reading crossed north. There, averaging heading 719 (359°) with
			// x 361 (1°) would give 540 (180°), so x is taken directly.
			heading = diffX > 270 ? x : (x + heading) / 2;
			valueY = y;
			valueZ = z;
			int rotation = GlobalUtil.getMainActivity().getWindowManager().getDefaultDisplay()
					.getRotation();
			// A rotation matching no case keeps the previous offset. Example: heading 368 at
			// ROTATION_90 gives (368 + 90) % 360 = 98.
			switch (rotation) {
			case Surface.ROTATION_0:
				screenRotationOffset = 0;
				break;
			case Surface.ROTATION_90:
				screenRotationOffset = 90;
				break;
			case Surface.ROTATION_180:
				screenRotationOffset = 180;
				break;
			case Surface.ROTATION_270:
				screenRotationOffset = 270;
				break;
			}
			// modify heading to bearing.
			final float mapBearing = Math.abs(heading + screenRotationOffset) % 360;

			if (Log.isLoggable(LogTag.SENSOR, 1)) {
				Log.v(LogTag.SENSOR, " -->> , lastSystemTime = " + lastTimestamp + ", oldX = "
						+ heading + ", oldY = " + valueY + ", oldZ = " + valueZ
						+ ", sensorEvent.values = " + Arrays.toString(sensorEvent.values)
						+ ", mapBearing = " + mapBearing);

			}
			// A new event is built for each accepted reading; setValues stores the sensor event's
			// own values array, not a copy.
			final OrientationEvent orientationEvent = new OrientationEvent();
			orientationEvent.setHeading(mapBearing);
			orientationEvent.setValues(sensorEvent.values);
			for (final Listener.GenericListener<OrientationEvent> listener : listeners) {
				listener.onEvent(orientationEvent);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	}

}
