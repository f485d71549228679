/*
 * Reverse-geocoding listener for one POI in a route batch. All listeners of a batch share the
 * controller's arrivedCount, and the last reply starts routing.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseResult;

class ViaPoiCounterCallback implements InverseListener {

	/**
	 * Total number of replies expected for the batch, the same value in every listener of it.
	 */
	final int size;
	final OutCallActionController outCall;
	final Poi poi;
	
	ViaPoiCounterCallback(OutCallActionController callController, Poi poi, int arg) {
		outCall = callController;
		this.poi = poi;
		this.size = arg;
	}

	@Override
	public void onPoi(Poi poi) {
		outCall.arrivedCount++;
		// A reply through onPoi still counts even though nothing is filled; once the count reaches
		// size, routing starts and the counter resets for the next batch.
		if (outCall.arrivedCount >= size) {
			outCall.beginRoute();
			outCall.arrivedCount = 0;
		}
	}

	@Override
	public void onInverseResult(InverseResult result) {
		// Fills this listener's own POI, which is the same object held in endPoi or viaPois.
		result.fillPoi(poi);
		outCall.arrivedCount++;
		if (outCall.arrivedCount >= size) {
			outCall.beginRoute();
			outCall.arrivedCount = 0;
		}
	}

}
