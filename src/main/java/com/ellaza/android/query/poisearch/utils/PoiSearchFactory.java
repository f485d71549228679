/*
 * Creates engine PoiSearch objects; createPoiSearch builds a fresh one on every call.
 */
package com.ellaza.android.query.poisearch.utils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.poiquery.PoiSearch;

/**
 * 引擎的搜索类的创建。
 */
public class PoiSearchFactory {

	
	
	public static PoiSearch createPoiSearch() {
		if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_RELEASE, " -->> " +", 创建PoiSearch ");
		}
		return new PoiSearch();
	}

	
	
	/**
	 * Holds one PoiSearch, built when this holder class is first used and separate from the
	 * objects createPoiSearch returns.
	 */
	public static class PoiSearchHolder {
		private static final PoiSearch INSTANCE = new PoiSearch();
	}
}
