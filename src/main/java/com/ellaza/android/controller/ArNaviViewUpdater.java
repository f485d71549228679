/*
 * Feeds an AR navigation view with route, camera, session and route summary data from the
 * navigation engine. startCollecting configures a RoutePointCollector and attaches a handler that
 * converts each batch of route points and pushes it to the view at a throttled rate, and
 * stopCollecting detaches that handler. The static pendingUpdate flag is shared by every instance
 * and forces the next batch through the throttle; setEnabled(true) and event codes 3 and 4 set it.
 * The other push methods convert engine data with NaviArConverter and hand it to the view
 * directly.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.util.convert.NaviArConverter;
import com.ellaza.enavi.ar.entity.ARNaviInfo;
import com.ellaza.enavi.ar.entity.ARNaviSessionData;
import com.ellaza.enavi.ar.entity.ARNdsPoint;
import com.ellaza.enavi.ar.jni.JNIARMap;
import com.ellaza.enavi.ar.ui.ARNaviView;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RoutePointCollector;
import com.ellaza.navi.RoutePointCollectorInfo;

public class ArNaviViewUpdater {
	/**
	 * Starts true so the first batch after startup bypasses the throttle, and it is cleared once a
	 * batch is pushed.
	 */
	private static boolean pendingUpdate = true;
	private static boolean enabled = false;
	private RoutePointCollector collector;
	private RoutePointCollector.EventHandler eventHandler;
	private long lastUpdateTime;

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Turning on re-arms pendingUpdate so the view gets fresh route points at once, while turning
	 * off leaves the flag as it is.
	 */
	public static void setEnabled(boolean enabled) {
		ArNaviViewUpdater.enabled = enabled;
		if (enabled) {
			pendingUpdate = true;
		}
	}

	public void createEventHandler(final ARNaviView naviView) {
		eventHandler = new RoutePointCollector.EventHandler() {
			
			// Throttles route point updates; a pending update always goes through once
			private boolean shouldUpdate() {
				// && binds before ||, so this reads as (over 1000 ms elapsed and car under 100
				// from the route start) or pending; with 1500 ms elapsed and distance 50 it
				// passes, and with distance 150 only a pending flag lets it pass.
				boolean update = System.currentTimeMillis() - lastUpdateTime > 1000 &&
						JNIARMap.getCarDistanceFromBegin() < 100 ||
						pendingUpdate;
				if (update) {
					pendingUpdate = false;
				}
				return update;
			}

			@Override
			public void onDataUpdated(RoutePointCollectorInfo info) {
				if (shouldUpdate()) {
					float[] distances = info.distances;
					ARNdsPoint[] ndsPoints = NaviArConverter.convertNdsPoints(info.ndsPoints);
					naviView.updateRoutePoint(distances, ndsPoints);
					// lastUpdateTime starts at 0, so the elapsed-time test holds for the first
					// batch.
					lastUpdateTime = System.currentTimeMillis();
					pendingUpdate = false;
				}
			}
		};
	}
	
	public void stopCollecting() {
		if (collector != null) {
			collector.removeEventHandler(eventHandler);
			collector = null;
		}
	}
	
	// Maps navigation event codes to the AR view's event codes
	public void dispatchNaviEvent(ARNaviView naviView, int eventId) {
		switch (eventId) {
			case 1:
			case 2:
				naviView.updateNaviEvent(0);
				break;
			case 3:
			case 4:
				// Codes 3 and 4 also force the next route point batch past the throttle.
				pendingUpdate = true;
				naviView.updateNaviEvent(1);
				break;
			case 7:
				naviView.updateNaviEvent(3);
				break;
			case 15:
				naviView.updateNaviEvent(2);
				break;
			case 16:
				naviView.updateNaviEvent(4);
				break;
			case 17:
				naviView.updateNaviEvent(5);
				break;
			default:
				break;
		}
	}

	public void pushCameraData(ARNaviView naviView, CameraData[] cameraDatas) {
		if (naviView != null && cameraDatas != null) {
			naviView.updateCameraData(NaviArConverter.convertCameras(cameraDatas));
		}
	}
	
	public void pushNaviSessionData(ARNaviView naviView, NaviSessionData nsd) {
		if (naviView != null && nsd != null) {
			ARNaviSessionData _nsd = NaviArConverter.convertNaviSession(nsd);
			NaviDataChangeEventInfo eventInfo = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
			if (eventInfo != null) {
				// Remaining time from the controller's navi info replaces the converted value when
				// that info exists.
				_nsd.setRemainingTime(eventInfo.getRemainingTime());
			}
			naviView.updateNaviData(_nsd);
		}
	}
	
	public void pushNaviInfo(ARNaviView naviView) {
		RouteInfo2 routeInfo = NaviController.InstanceHolder.INSTANCE.getRouteInfo();
		RoutePoisInfo routePoisInfo = routeInfo.getRoutePoisInfo();
		// Without start and end POIs nothing is sent to the view.
		if (routePoisInfo == null) {
			return;
		}
		Point startPoint = routePoisInfo.getStartPoi().getPoint();
		Point endPoint = routePoisInfo.getEndPoi().getPoint();
		ARNaviInfo naviInfo = new ARNaviInfo();
		naviInfo.setRemainingTime(routeInfo.getEstimateTime());
		naviInfo.setLength(routeInfo.getLength());
		naviInfo.setStartPoint(NaviArConverter.convertNdsPointValue(new NdsPoint(
				startPoint)));
		naviInfo.setEndPoint(NaviArConverter.convertNdsPointValue(new NdsPoint(endPoint)));
		naviView.updateNaviInfo(naviInfo);
	}
	
	public void startCollecting(ARNaviView naviView) {
		collector = new RoutePointCollector();
		collector.setFetchDistanceForward(1000);
		collector.setFetchDistanceBackward(20);
		collector.enableSmoothing(true);
		collector.setJunctionSmoothIntensity(0.5f);
		collector.setSmoothInterval(12);
		createEventHandler(naviView);
		collector.addEventHandler(eventHandler);
	}
}
