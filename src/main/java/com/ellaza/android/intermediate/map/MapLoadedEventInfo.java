package com.ellaza.android.intermediate.map;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 地图加载事件
 * 
 */
public class MapLoadedEventInfo extends BaseEventInfo<MapLoadedEventType> {

}
