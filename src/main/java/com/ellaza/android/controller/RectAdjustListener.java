/*
 * A camera-animation listener that adjustMapBody creates with a world-space bounding box and a
 * screen rect. When the START event arrives, it sets elevation to 90 and heading to 0, then fits
 * the box into the rect. It ignores every other event.
 */
package com.ellaza.android.controller;

import android.graphics.Rect;

import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class RectAdjustListener implements Listener.GenericListener<MapAnimationEventInfo> {
	final AreaRuleController areaRuleController;
	final MapCameraController mapCameraController;
	/**
	 * rect holds the union of the shapes' points, and mapRect is the viewer's rect after
	 * ViewRectUtil.shrinkRect.
	 */
	final Rect rect;
	final Rect mapRect;
	RectAdjustListener(AreaRuleController m,MapCameraController mcc,Rect r,Rect mr){
		this.areaRuleController=m;
		this.mapCameraController=mcc;
		this.rect=r;
		this.mapRect=mr;
	}
	@Override
	public void onEvent(MapAnimationEventInfo info) {
		switch (info.getEvent()) {
			case START :
				mapCameraController.setElevation( 90.0F);
				mapCameraController.setHeading(0.0F);
				mapCameraController.fitWorldAreaToRect( rect, mapRect);
				break;
			default :
				break;
		}
	}
}
