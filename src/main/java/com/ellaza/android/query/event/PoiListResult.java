/*
 * A result event that carries a ready-built list of Poi objects, together with the search object
 * and the status it came from.
 */
package com.ellaza.android.query.event;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.poiquery.PoiSearch;

import java.util.ArrayList;

public class PoiListResult extends AbstractPoiResult {
	private ArrayList<Poi> pois;

	public PoiListResult(PoiSearch poiSearch, ArrayList<Poi> pois, EnumRespStatus status) {
		this.poiSearch = poiSearch;
		this.status = status;
		this.pois = pois;
	}

	public ArrayList<Poi> getPois() {
		return pois;
	}
}
