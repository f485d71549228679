/*
 * Carries a list of Poi results as an event payload; the constructor and setter store the given
 * list itself, not a copy.
 */
package com.ellaza.android;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;

public class PoiEventInfo extends BaseEventInfo{
	
	public PoiEventInfo(ArrayList<Poi> pois) {
		super();
		this.pois = pois;
	}
	
	private ArrayList<Poi> pois;
	
	
	
	public ArrayList<Poi> getPois() {
		return pois;
	}

	public void setPois(ArrayList<Poi> pois) {
		this.pois = pois;
	}
	
}
