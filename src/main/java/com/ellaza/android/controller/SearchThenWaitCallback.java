/*
 * Reverse-geocoding listener for the POI being shown: either outcome continues to
 * waitLocationSuccess, and the result case first fills selectedPoi.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseResult;

class SearchThenWaitCallback implements InverseListener {

	final OutCallActionController outCall;

	SearchThenWaitCallback(OutCallActionController callController) {
		outCall = callController;
	}

	@Override
	public void onPoi(Poi poi) {
		// The given POI is not used, so selectedPoi stays as it was.
		this.outCall.waitLocationSuccess();
	}

	@Override
	public void onInverseResult(InverseResult result) {
		// Writes into the controller's selectedPoi, so waitLocationSuccess and the later display
		// see the resolved address.
		result.fillPoi(outCall.selectedPoi);
		outCall.waitLocationSuccess();
	}

}
