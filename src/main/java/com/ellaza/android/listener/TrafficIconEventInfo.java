package com.ellaza.android.listener;

/**
 * A click on a traffic-event icon on the map; the poi describes the event.
 */
public class TrafficIconEventInfo extends PoiEventInfo {
}
