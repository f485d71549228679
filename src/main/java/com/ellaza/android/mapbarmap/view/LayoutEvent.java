package com.ellaza.android.mapbarmap.view;

/**
 * {@linkplain BaseView#addLayoutListener 布局变化} 事件。
 *
 * @see BaseView#addLayoutListener
 */
public enum LayoutEvent {
	/**
	 * 布局事件。
	 */
	ON,

	/**
	 * 布局请求事件。
	 */
	REQUEST
}
