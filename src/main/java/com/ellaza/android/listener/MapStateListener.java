/*
 * Callback interface for changes in map heading, zoom, display mode and state, and for the end of
 * an animation.
 */
package com.ellaza.android.listener;

// 地图状态监听器
public interface MapStateListener {
	void onHeadingChanged(float angle);

	void onZoomChanged(float zoom);

	void onDisplayModeChanged(int mapDisplayMode);

	void onStateChanged(int mapState);

	void onAnimationEnd();

}
