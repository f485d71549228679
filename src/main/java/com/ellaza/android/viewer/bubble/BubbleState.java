/*
 * Lists the states a floating bubble panel can be in.
 */
package com.ellaza.android.viewer.bubble;

/**
 * 悬浮气泡面板状态
 */
public enum BubbleState {
    HIDE, SHOW, COLLAPSE, ANCHOR, EXPAND, DRAGGING
}
