/*
 * Reverse-geocoding listener for a single destination; it starts routing whichever way the query
 * ends.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseResult;

class RouteAfterQueryCallback implements InverseListener {

	final OutCallActionController outCall;

	RouteAfterQueryCallback(OutCallActionController callController) {
		outCall = callController;
	}

	@Override
	public void onPoi(Poi poi) {
		// The POI passed in is ignored, and endPoi is routed as it stands.
		this.outCall.beginRoute();
	}

	@Override
	public void onInverseResult(InverseResult result) {
		// Fills the controller's endPoi in place before routing so the route uses the resolved
		// details.
		result.fillPoi(this.outCall.endPoi);
		this.outCall.beginRoute();
	}

}
