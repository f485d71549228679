/*
 * Singleton entry point that turns POIs into route-brief requests and puts them on
 * RouteBriefQueue. Each request asks for ETA, traffic-light count and traffic-index bar with the
 * default bar length, and its outcome reaches the caller's listener through the queue.
 */
package com.ellaza.android.manager.TMCRss;

import android.graphics.Point;

import com.ellaza.android.manager.overlay.CarPositionManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;

public class RouteBriefRequester {
	
	public static class InstanceHolder {
		
		private static final RouteBriefRequester INSTANCE = new RouteBriefRequester();
	}
	
	/**
	 * 获取实例
	 */
	public static RouteBriefRequester getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * 以当前位置为起点，指定地点为终点，请求概要路线
	 * @param endPoisition 终点
	 * @param listener 请求回调
	 */
	public void requestRouteBriefFromCurrent(Poi endPoisition, Listener.GenericListener<RouteBriefEventInfo> listener) {
		try {
			// The start point comes from the car position manager's current point rather than from
			// a POI.
			Point startPoint = CarPositionManager.getInstance().getMyPoint().toPoint();
			// Point x takes the longitude and y the latitude, the same order requestRouteBrief
			// uses for its start point.
			Point endPoint = new Point(endPoisition.getLon(), endPoisition.getLat());
			RouteBriefRequest request = new RouteBriefRequestBuilder()
				.withStartPoint(startPoint)
				.withEndPoint(endPoint)
				.withEtaRequired(true)
				.withTrafficLightCountRequired(true)
				.withTiBarRequired(true)
				.withListener(listener)
				.build();
			RouteBriefQueue.getInstance().enqueueRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 以指定地点为起点，指定地点为终点，请求概要路线
	 * @param startPosition 起点
	 * @param endPosition 终点
	 * @param listener 请求回调
	 */
	public void requestRouteBrief(Poi startPosition, Poi endPosition, Listener.GenericListener<RouteBriefEventInfo> listener) {
		try {
			Point startPoint = new Point(startPosition.getLon(), startPosition.getLat());
			Point endPoint = new Point(endPosition.getLon(), endPosition.getLat());
			RouteBriefRequest request = new RouteBriefRequestBuilder()
				.withStartPoint(startPoint)
				.withEndPoint(endPoint)
				.withEtaRequired(true)
				.withTrafficLightCountRequired(true)
				.withTiBarRequired(true)
				.withListener(listener)
				.build();
			RouteBriefQueue.getInstance().enqueueRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
