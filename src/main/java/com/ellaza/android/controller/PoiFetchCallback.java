/*
 * Applies an async reverse-geocoding result to the bubble: the result replaces
 * controller.currentPoi, and direction and distance are computed from the device's location to the
 * queried point. The optional callback runs next, and then an update event is broadcast.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseResult;

/**
 * 逆向地理编码的结果写入气泡当前的poi, 并补充方向与距离
 */
class PoiFetchCallback implements InverseListener {
	final PoiCallback callback;
	final Point targetPoint;
	final AnnotationPanelController controller;

	PoiFetchCallback(AnnotationPanelController controller, Point point, PoiCallback callback) {
		this.controller = controller;
		this.targetPoint = point;
		this.callback = callback;
	}
	
	private void updatePoiInfo(){
		Point point = new Point();
		GISUtils.locationToPoint(controller.locationManager.getLocation(), point);
		// Measured to targetPoint, the queried point, not to the point of the returned Poi.
		controller.currentPoi.setDirection(GISUtils.calculateDirection(point, targetPoint));
		controller.currentPoi.setDistance(GISUtils.formatDistance(GISUtils.calculateDistance(point, targetPoint), GISUtils.DistanceUnit.CN));
		// The callback runs before the event, so its edits, such as restoring the LOCATION tag,
		// reach the broadcast.
		if(callback != null){
			callback.onPoiResult(controller.currentPoi);
		}
		controller.sendAnnotationPanelUpdateEvent();
	}

	@Override
	public void onPoi(Poi poi) {
		controller.currentPoi = poi;
		updatePoiInfo();
	}

	@Override
	public void onInverseResult(InverseResult result) {
		controller.currentPoi = result.toPoi();
		updatePoiInfo();
	}
}
