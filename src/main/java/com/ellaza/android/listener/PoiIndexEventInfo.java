/*
 * POI event typed by POIEventType that carries an int index instead of the Poi itself, defaulting
 * to 0.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class PoiIndexEventInfo extends BaseEventInfo<POIEventType> {

	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
