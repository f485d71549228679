/*
 * Defines an enum whose only constant is DOWN.
 */
package com.ellaza.android.intermediate.map;

public enum MapTouchEventType {
	DOWN
}
