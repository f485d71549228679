/*
 * A singleton created lazily through its holder class; it passes an along-route searcher on to
 * that searcher's search method.
 */
package com.ellaza.android.query.search;

import com.ellaza.android.query.alongroute.AlongRoutePoiSearcher;

public class QueryDispatcher {
	
	public static class Holder {
		private static final QueryDispatcher INSTANCE = new QueryDispatcher();
	}
	
	public static QueryDispatcher getInstance() {
		return Holder.INSTANCE;
	}
	
	private QueryDispatcher() {
		
	}

	/**
	 * Runs the search at once, on the caller's thread.
	 */
	public void handleResult(AlongRoutePoiSearcher poiSearcher) {
		poiSearcher.search();
	}

}
