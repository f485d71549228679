/*
 * Lists what moved the map camera centre: hand gesture, mechanism or touch-down.
 */
package com.ellaza.android.intermediate.map;

/**
 * @description 镜头中心变更源.
 */
public enum MapCameraChangeSource implements MapEventCallback{
	
	/**
	 * 手势移图
	 */
    HAND_MAP, 
    
    /**
     * 机制移图
     */
    MECHANISM,
    
    TOUCH_DOWN
}
