/*
 * Event types for map animation, marking its start and its end.
 */
package com.ellaza.android.listener;

public enum MapAnimationEventType {
	/**
	 * 地图动画开始
	 */
	START,
	/**
	 * 地图动画结束
	 */
	END;
}
