package com.ellaza.android.intermediate.map;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 手势触发的事件包装类
 */
public class MapTouchEventInfo extends BaseEventInfo<MapTouchEventType> {

}
