package com.ellaza.android.viewer.title;

/** 
 * 布局类型。
 */
public enum Type {
	/**
	 * ALL is used whenever a caller passes a null type.
	 */
	ALL,
	LANDSCAPE, // 仅横屏 
	PORTRAIT, // 仅竖屏
	;
}
