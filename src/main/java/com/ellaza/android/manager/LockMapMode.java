/*
 * Defines the map camera lock modes; each constant fixes whether the world center and heading are
 * locked and decides, on a switch from a previous mode, which camera values must change. Every
 * needChange method compares the wanted value with MapCameraController's current one through a
 * private setter. When the values differ it stores the new one in a static field shared by all
 * modes and returns true; callers then read the package getters. A recommendZoomLevel of -1 means
 * no recommended level, and resetRecommendScale restores that state.
 */
package com.ellaza.android.manager;

import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.mapdal.NdsPoint;

public enum LockMapMode {
	
	/** 解锁缩放级别*/
	UNLOCK(false, false) {
		// With the map unlocked no camera value is ever changed.
		boolean needChangeElevation(LockMapMode previousMode) {
			return false;
		}

		boolean needChangeHeading(LockMapMode previousMode, float newHeading) {
			return false;
		}

		boolean needChangeWorldCenter(LockMapMode previousMode,
				NdsPoint newWorldCenter) {
			return false;
		}

		boolean needChangeZoomLevel(LockMapMode previousMode,
				float newRecommendZoomLevel) {
			return false;
		}
		
	},
	
	/** 锁定地图的放大级别*/
	LOCK(true, false) {

		// Elevation is set to 90 only on entry from another mode, and only if that mode locked the
		// center or navigation or electron-eye tracking is active.
		boolean needChangeElevation(LockMapMode previousMode) {
			boolean result = false;
			if (this != previousMode) {
				boolean isNavi = previousMode.isLockWorldCenter()
						|| NaviStatus.TRACK_NAVI.isActive()
						|| NaviStatus.TRACK_ELECTRON_EYE.isActive();
				if (isNavi) {
					result = setElevation(90.0f);
				}
			}
			return result;
		}

		// Heading is reset to 0 on entry from a center-locking mode, during front navigation or
		// while navigating; newHeading is not used here.
		boolean needChangeHeading(LockMapMode previousMode, float newHeading) {
			boolean result = false;
			if (this != previousMode) {
				boolean isNavi = previousMode.isLockWorldCenter()
						|| NaviController.InstanceHolder.NaviControl.isFrontNavi2()
						|| NaviStatus.NAVIGATING.isActive();
				if (isNavi) {
					result = setHeading(0f);
				}
			}
			return result;
		}

		boolean needChangeWorldCenter(LockMapMode previousMode,
				NdsPoint newWorldCenter) {
			return setWorldCenter(newWorldCenter);
		}

		// During tracking, a recommended level other than -1 is stored and reported as changed
		// without checking the camera; a -1 after UNLOCK restores the saved navigation zoom.
		boolean needChangeZoomLevel(LockMapMode previousMode,
				float newRecommendZoomLevel) {
			boolean result = false;
			boolean isNavi = NaviStatus.TRACK_NAVI.isActive()
					|| NaviStatus.TRACK_ELECTRON_EYE.isActive();
			if (isNavi) {
				if (-1.0f != newRecommendZoomLevel) {
					recommendZoomLevel = newRecommendZoomLevel;
					result = true;
				} else {
					if (UNLOCK == previousMode) {
						// 回复到导航时的比例尺
						result = setZoomLevel(AppPreferences.getNaviZoom());
					}
				}
			} else {
				// Outside tracking, coming from UNLOCK targets 13.01; if the camera is above level
				// 7 the recommendation is cleared and false is returned even though zoomLevel may
				// now hold 13.01, so a camera at 10 gives false and a camera at 5 gives true.
				if (UNLOCK == previousMode) {
					boolean changed = setZoomLevel(13.01f);
					// 当前级别大于7时重置推荐级别，并视为未修改
					if (mapCameraManager.getZoomLevel() > 7) {
						recommendZoomLevel = -1;
					} else {
						result = changed;
					}
				}
			}
			return result;
		}
		
	},
	HEAD_UP_3D(true, true) {
		
		// Entering HEAD_UP_3D targets elevation 0, whereas HEAD_UP_2D targets 90; both follow the
		// given heading and center on every call.
		boolean needChangeElevation(LockMapMode previousMode) {
			boolean result = false;
			if (this != previousMode) {
				result = setElevation(0.0f);
			}
			return result;
		}

		boolean needChangeHeading(LockMapMode previousMode, float newHeading) {
			return setHeading(newHeading);
		}

		boolean needChangeWorldCenter(LockMapMode previousMode,
				NdsPoint newWorldCenter) {
			return setWorldCenter(newWorldCenter);
		}

		boolean needChangeZoomLevel(LockMapMode previousMode,
				float newRecommendZoomLevel) {
			boolean result = false;
			boolean isNavi = NaviStatus.TRACK_NAVI.isActive()
					|| NaviStatus.TRACK_ELECTRON_EYE.isActive();
			if (isNavi) {
				if (-1.0f != newRecommendZoomLevel) {
					recommendZoomLevel = newRecommendZoomLevel;
					result = true;
				} else {
					if (UNLOCK == previousMode) {
						// 回复到导航时的比例尺
						result = setZoomLevel(AppPreferences.getNaviZoom());
					}
				}
			} else {
				// Unlike LOCK, the 13.01 default applies on entry from any other mode, not only
				// from UNLOCK.
				if (this != previousMode) {
					result = setZoomLevel(13.01f);
				}
			}
			return result;
		}
		
	}, 
	
	HEAD_UP_2D(true, true) {
		
		boolean needChangeElevation(LockMapMode previousMode) {
			boolean result = false;
			if (this != previousMode) {
				result = setElevation(90.0f);
			}
			return result;
		}

		boolean needChangeHeading(LockMapMode previousMode, float newHeading) {
			return setHeading(newHeading);
		}

		boolean needChangeWorldCenter(LockMapMode previousMode,
				NdsPoint newWorldCenter) {
			return setWorldCenter(newWorldCenter);
		}

		boolean needChangeZoomLevel(LockMapMode previousMode,
				float newRecommendZoomLevel) {
			boolean result = false;
			boolean isNavi = NaviStatus.TRACK_NAVI.isActive()
					|| NaviStatus.TRACK_ELECTRON_EYE.isActive();
			if (isNavi) {
				if (-1.0f != newRecommendZoomLevel) {
					recommendZoomLevel = newRecommendZoomLevel;
					result = true;
				} else {
					if (UNLOCK == previousMode) {
						// 回复到导航时的比例尺
						result = setZoomLevel(AppPreferences.getNaviZoom());
					}
				}
			} else {
				if (this != previousMode) {
					result = setZoomLevel(13.01f);
				}
			}
			return result;
		}
		
	}
	; 
	
	/**
	 * A getter's value matches the latest request only after its needChange call returned true;
	 * otherwise it holds the last stored value, or the initial 0 or null.
	 */
	static float getElevation() {
		return elevation;
	}
	
	static float getHeading() {
		return heading;
	}

	static float getRecommendZoomLevel() {
		return recommendZoomLevel;
	}

	static NdsPoint getWorldCenter() {
		return worldCenter;
	}

	static float getZoomLevel() {
		return zoomLevel;
	}

	static void resetRecommendScale() {
		recommendZoomLevel = -1;
	}

	/**
	 * Each setter compares against the live camera value, so calling it twice without the camera
	 * moving returns true both times and stores the same value.
	 */
	private static boolean setElevation(float newElevation) {
		boolean result = false;
		if (mapCameraManager.getElevation() != newElevation) {
			elevation = newElevation;
			result = true;
		}
		return result;
	}

	private static boolean setHeading(float newHeading) {
		boolean result = false;
		if (mapCameraManager.getHeading() != newHeading) {
			heading = newHeading;
			result = true;
		}
		return result;
	}

	private static boolean setWorldCenter(NdsPoint newWorldCenter) {
		boolean result = false;
		// Centers are compared with equals, not by identity.
		if (!mapCameraManager.getWorldCenterNds().equals(newWorldCenter)) {
			worldCenter = newWorldCenter;
			result = true;
		}
		return result;
	}

	private static boolean setZoomLevel(float newZoomLevel) {
		boolean result = false;
		if (mapCameraManager.getZoomLevel() != newZoomLevel) {
			zoomLevel = newZoomLevel;
			result = true;
		}
		return result;
	}
	
	/**
	 * Shared by all constants: one target per camera property, overwritten by whichever mode last
	 * reported a change.
	 */
	private static float elevation;
	private static float heading;
	private static final MapCameraController mapCameraManager = MapCameraController
			.getInstance();
	/**
	 * -1 means no recommended level; LOCK also clears it back to -1 when the camera is above level
	 * 7.
	 */
	private static float recommendZoomLevel = -1;
	private static NdsPoint worldCenter;
	private static float zoomLevel;
	/**
	 * Per-constant flags set by the constructor: UNLOCK locks neither, LOCK only the center, and
	 * both HEAD_UP modes lock both.
	 */
	private boolean lockHeading;
	private boolean lockWorldCenter;

	private LockMapMode(boolean lockWorldCenter, boolean lockHeading) {
		this.lockWorldCenter = lockWorldCenter;
		this.lockHeading = lockHeading;
	}
	
	/**
	 * @param previousMode
	 *            上一个地图锁定模式
	 * @return 锁定模式改变后是否有修改地图倾斜角
	 */
	abstract boolean needChangeElevation(LockMapMode previousMode);
	
	/**
	 * @param previousMode
	 *            上一个地图锁定模式
	 * @return 锁定模式改变后是否有修改地图视角
	 */
	abstract boolean needChangeHeading(LockMapMode previousMode,
			float newHeading);
	
	/**
	 * @param previousMode
	 *            上一个地图锁定模式
	 * @return 锁定模式改变后是否有修改地图中心点
	 */
	abstract boolean needChangeWorldCenter(LockMapMode previousMode,
			NdsPoint newWorldCenter);
	
	/**
	 * @param previousMode
	 *            上一个地图锁定模式
	 * @return 锁定模式改变后是否有修改地图缩放级别
	 */
	abstract boolean needChangeZoomLevel(LockMapMode previousMode,
			float newRecommendZoomLevel);


	/**
	 * @return 地图是否锁头
	 */
	public boolean isLockHeading() {
		return lockHeading;
	}

	/**
	 * @return 地图是否锁中心
	 */
	public boolean isLockWorldCenter() {
		return lockWorldCenter;
	}
}
