package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 地图动画EventInfo
 */
public class MapAnimationEventInfo extends BaseEventInfo<MapAnimationEventType> {
}
