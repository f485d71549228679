/*
 * Kinds of touch event that TouchEventInfo can carry.
 */
package com.ellaza.android.mapbarmap.view;

public enum TouchEventType {
	/**
	 * 分发
	 */
    DISPATCH;
    }
