/*
 * Scene name, own-config support flag and default orientation.
 */
package com.ellaza.android.mapbarmap.core.scene;

/**
 * @description 场景接口
 */
public interface IScene {
	String sceneName();
	boolean isSupportOwnConfig();//是否支持各自的配置,比如横竖屏的默认配置
	int sceneDefaultOrientation();
}
