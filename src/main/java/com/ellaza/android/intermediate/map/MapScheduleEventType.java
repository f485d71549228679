/*
 * Defines an enum with three constants: START, ING and END.
 */
package com.ellaza.android.intermediate.map;

public enum MapScheduleEventType {
	START, ING, END
}
