/*
 * Passes a POI detail fetch result back to the controller, switching the bubble to mark type 2
 * with the fetched POI.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

class SearchResultCallback implements SearchController.PoiDetailCallback {
	final AnnotationPanelController controller;

	SearchResultCallback(AnnotationPanelController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onDetail(boolean original, Poi poi) {
		if (original || poi != null) {
			// setPoiObject gets no mark types here, so the type set just before is the one it
			// keeps.
			controller.bubbleInfo.setMarkType(2);
			controller.setPoiObject(poi);
		}
	}
}
