/*
 * Event types shared by PoiEventInfo and PoiIndexEventInfo: a POI deselected, selected or clicked.
 */
package com.ellaza.android.listener;

/**
 * {@link PoiEventInfo}的事件类型
 */
public enum POIEventType {
	DESELECT, SELECT, CLICK
}
