/*
 * POI event typed by POIEventType that carries one Poi, null until setPoi is called; toString
 * prints only that POI.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.bean.Poi;

public class PoiEventInfo extends BaseEventInfo<POIEventType> {
	private Poi poi;

	public Poi getPoi() {
		return poi;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
	}

	@Override
	public String toString() {
		return "POIEventInfo{" +
				"poi=" + poi +
				'}';
	}
}
