/*
 * Event types for MarkEventInfo: a mark deselected, selected or clicked.
 */
package com.ellaza.android.listener;

/**
 * {@link MarkEventInfo}的事件类型
 */
public enum MarkEventType {
    DESELECT,
    SELECT,
    CLICK
}
