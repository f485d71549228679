/*
 * Performs the switch from the current scene to a target scene.
 */
package com.ellaza.android.mapbarmap.core.scene;

public interface ISwitchable<T> {
	void switchFromTo(T currentScene, T targetScene);
}
