/*
 * Map long-press event carrying a screen Point and one of two LongPressType values.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 地图长按事件.
 */
public class MapLongPressEventInfo extends BaseEventInfo {

    /**
     * Both fields stay null until their setters are called.
     */
    private Point point;
    private LongPressType type;

    public LongPressType getType() {
        return type;
    }

    public Point getPoint() {
        return point;
    }

    public void setType(LongPressType type) {
        this.type = type;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    /**
     * 长按的类型.
     */
    public enum LongPressType {
        LONG_PRESS_UP,
        LONG_PRESS_DOWN,
    }
}
