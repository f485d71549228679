/*
 * Enumerates viewer events; MapViewer is its only constant.
 */
package com.ellaza.android.bean;

/**
 * Description:Viewer事件
 */
public enum ViewerEvent {
    MapViewer
}
