/*
 * Names the two map-loaded milestones a caller can tell apart.
 */
package com.ellaza.android.intermediate.map;

public enum MapLoadedEventType {
	
	/**
	 * 全局第一次地图操作
	 */
	FIRST_MAP_INIT, 
	
	/**
	 * 本次地图初始化地图后第一次加载完毕矢量瓦片
	 */
	FIRST_TILE_LOAD
}
