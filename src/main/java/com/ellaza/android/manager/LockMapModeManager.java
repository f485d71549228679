package com.ellaza.android.manager;

import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.mapdal.NdsPoint;

/**
 * Holds the map lock mode and moves the camera as the mode asks: on a mode change, and on
 * every new car position while a mode follows the car.
 */
public class LockMapModeManager {

	private static final class InstanceHolder {
		private static final LockMapModeManager INSTANCE = new LockMapModeManager();
	}

	public static LockMapModeManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private final MapCameraController camera = MapCameraController.getInstance();
	private final WeakSimpleListeners<LockMapMode> listeners = new WeakSimpleListeners<LockMapMode>();
	private LockMapMode currentMode = LockMapMode.UNLOCK;
	private NdsPoint carPoint;
	private float carHeading;
	private boolean autoLockAtFirstLocation;

	private LockMapModeManager() {
	}

	public LockMapMode getLockMapMode() {
		return currentMode;
	}

	public LockMapMode getLockMode() {
		return currentMode;
	}

	public LockMapMode getCurrentMode() {
		return currentMode;
	}

	public LockMapMode getLockState() {
		return currentMode;
	}

	/**
	 * Switches the mode and applies what it changes on the camera; the listeners hear of a new
	 * mode only.
	 */
	public void setLockMapMode(LockMapMode mode) {
		LockMapMode previous = currentMode;
		currentMode = mode;
		if (Log.isLoggable(LogTag.LOCK_MAP, Log.VERBOSE)) {
			Log.d(LogTag.LOCK_MAP, " -->> lock mode " + previous + " -> " + mode);
		}
		apply(previous, -1f, MapChangeSource.FOLLOWING_START);
		if (previous != mode) {
			listeners.conveyEvent(mode);
		}
	}

	public void setLockMode(LockMapMode mode) {
		setLockMapMode(mode);
	}

	public void setMapMode(LockMapMode mode) {
		setLockMapMode(mode);
	}

	public void addListener(Listener.SimpleListener<LockMapMode> listener) {
		listeners.add(listener);
	}

	public void addLockModeListener(Listener.SimpleListener<LockMapMode> listener) {
		listeners.add(listener);
	}

	public void addLockMapModeListener(Listener.SimpleListener<LockMapMode> listener) {
		listeners.add(listener);
	}

	/** recommendZoomLevel is -1 when there is none. */
	public void onCarPositionChanged(NdsPoint point, float heading, float recommendZoomLevel) {
		carPoint = point;
		carHeading = heading;
		apply(currentMode, recommendZoomLevel, MapChangeSource.FOLLOWING);
	}

	public void setAutoLockAtFirstLocation(boolean autoLock) {
		autoLockAtFirstLocation = autoLock;
	}

	/** The first fix locks the map on the car when that was asked for. */
	public void onFirstLocation() {
		if (autoLockAtFirstLocation) {
			autoLockAtFirstLocation = false;
			setLockMapMode(LockMapMode.LOCK);
		}
	}

	/** The camera's listeners hear these moves as the source's (a mode change, or following the car). */
	private void apply(LockMapMode previous, float recommendZoomLevel, MapChangeSource source) {
		LockMapMode mode = currentMode;
		if (mode.needChangeElevation(previous)) {
			camera.setElevationFrom(LockMapMode.getElevation(), source);
		}
		if (mode.needChangeHeading(previous, carHeading)) {
			camera.setHeadingFrom(LockMapMode.getHeading(), source);
		}
		if (carPoint != null && mode.needChangeWorldCenter(previous, carPoint)) {
			camera.setWorldCenterNdsFrom(LockMapMode.getWorldCenter(), source);
		}
		if (mode.needChangeZoomLevel(previous, recommendZoomLevel)) {
			float recommended = LockMapMode.getRecommendZoomLevel();
			camera.setZoomLevelFrom(recommended != -1 ? recommended : LockMapMode.getZoomLevel(), source);
			LockMapMode.resetRecommendScale();
		}
	}
}
