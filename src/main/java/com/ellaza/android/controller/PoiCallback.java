/*
 * Callback interface whose single method receives one Poi result.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

public interface PoiCallback {

	void onPoiResult(Poi poi);

}
