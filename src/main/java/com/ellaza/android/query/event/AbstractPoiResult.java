/*
 * A search result event whose status is an EnumRespStatus. The query details (center, keyword,
 * range, host and data preference) are read live from the search object rather than stored, so
 * they reflect its current request.
 */
package com.ellaza.android.query.event;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.poisearch.utils.EnumDataPreference;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.poiquery.PoiSearch;

public abstract class AbstractPoiResult extends BaseEventInfo<EnumRespStatus> {
	protected PoiSearch poiSearch;
	protected EnumRespStatus status;

	public Point getCenter() {
		return poiSearch.getRequest().getCenter();
	}

	public String getKeyword() {
		return poiSearch.getRequest().getKeyword();
	}

	public EnumDataPreference getDataPreference() {
		// Turns the search object's preference code back into the enum.
		return EnumDataPreference.valueOf(poiSearch.getDataPreference());
	}

	public int getRange() {
		return poiSearch.getRequest().getRange();
	}

	public EnumRespStatus getStatus() {
		return status;
	}

	public String getUrlHost() {
		return poiSearch.getUrlHost();
	}
}
