/*
 * Callback told of a scene change, given the previous and target scenes.
 */
package com.ellaza.android.mapbarmap.core.scene;

public interface SceneChangedListener {
	void onSceneChanged(Scene previousScene, Scene targetScene);
}
