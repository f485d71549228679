package com.ellaza.android.mapbarmap.core.bean;

/**
 * 页面场景 
 * 地图页面：{@link #MAP} 
 * 导航页面：{@link #NAVI}
 * 其他页面: {@link #OTHER}
 */
public enum PageTag {
	/** 地图页面 */
	MAP,
	/** 导航页面 */
	NAVI,
	/** 其他页面 */
	OTHER;
}
