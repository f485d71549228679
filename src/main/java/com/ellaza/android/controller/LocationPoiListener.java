/*
 * Receives the refreshed Poi for LocationController, stores it as cachedPoi so getMyPoint prefers
 * it, then fires sendMyPointSuccessEvent.
 */
package com.ellaza.android.controller;

import com.ellaza.android.listener.PoiSelectListener;
import com.ellaza.android.query.bean.Poi;

class LocationPoiListener implements PoiSelectListener {
	final LocationController controller;

	LocationPoiListener(LocationController locationController) {
		this.controller = locationController;
	}

	@Override
	public void onPoiSelected(Poi poi) {
		this.controller.cachedPoi = poi;
		this.controller.sendMyPointSuccessEvent();
	}
}
