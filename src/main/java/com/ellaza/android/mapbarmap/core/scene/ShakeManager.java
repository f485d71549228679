package com.ellaza.android.mapbarmap.core.scene;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：加速度（去掉重力）超过阈值时通知一次，之后一段时间内不再通知。
 */
public class ShakeManager implements SensorEventListener {
	/** 超过重力加速度的阈值（m/s²） */
	static final float SHAKE_THRESHOLD = 12f;
	/** 两次通知的最小间隔（毫秒） */
	static final long SHAKE_INTERVAL = 1500;

	public interface OnShakedListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private OnShakedListener listener;
	private long lastShakeTime;

	public ShakeManager(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakedListener(OnShakedListener listener) {
		this.listener = listener;
	}

	public void startWatchShake() {
		if (sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stopWatchShake() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (acceleration > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
			lastShakeTime = now;
			if (listener != null) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
