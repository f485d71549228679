/*
 * Startup step that asks the scene controller to query the scene state, then finishes.
 */
package com.ellaza.android.task;

import com.ellaza.android.controller.SceneController;

/**
 * <p>
 *     <b>描述:</b><br>
 *     场景初始化
 * </p>
 * ClassName SceneInitTask
 */
public class SceneInitTask extends TaskNode {
    @Override
    public void doWork() {
        SceneController.InstanceHolder.INSTANCE.querySceneState();
        finish();
    }
}
