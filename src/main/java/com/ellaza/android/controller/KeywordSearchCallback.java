/*
 * Receives a keyword query result and shows its first POI through the controller given at
 * construction; other response types and empty lists do nothing.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.QueryResponse;

import java.util.ArrayList;

class KeywordSearchCallback implements QueryListener {

	final OutCallActionController outCall;

	KeywordSearchCallback(OutCallActionController callController) {
		outCall = callController;
	}

	@Override
	public void onResult(QueryResponse queryResult) {
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + queryResult);
		}
		// A null result stops here, after the optional verbose log.
		if (queryResult == null) {
			return;
		}
		if (queryResult instanceof NormalQueryResponse) {
			NormalQueryResponse normalQueryResponse = (NormalQueryResponse) queryResult;
			ArrayList<Poi> poiList = normalQueryResponse.getPois();
			// Only the first hit is shown: with five POIs, index 0 goes to showPoi and the other
			// four are dropped.
			if (poiList.size() > 0) {
				outCall.showPoi(poiList.get(0));
			}
		}
	}

}
