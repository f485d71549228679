/*
 * Holds the parameters of one route-brief query and the listener for its outcome. RouteBriefQueue
 * copies the points and flags into the querier when the request reaches the head, and calls
 * notifyListener when it ends. equals is not overridden, so the queue's indexOf lookups match only
 * the very object that was enqueued.
 */
package com.ellaza.android.manager.TMCRss;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.Listener;

public class RouteBriefRequest {

	/**
	 * 起点
	 */
	private Point startPoint;
	
	/**
	 * 终点
	 */
	private Point endPoint;
	
	/**
	 * 预计到达时间是否需要
	 */
	private boolean etaRequired;
	
	/**
	 * 交通灯信息是否需要
	 */
	private boolean trafficLightCountRequired;
	
	/**
	 * 交通指数条信息是否需要
	 */
	private boolean tiBarRequired;
	
	/**
	 * 交通指数条长度
	 */
	private int tiBarLength;
	
	/**
	 * 请求回调
	 */
	private Listener.GenericListener<RouteBriefEventInfo> listener;

	
	public Point getEndPoint() {
		return endPoint;
	}

	public Listener.GenericListener<RouteBriefEventInfo> getListener() {
		return listener;
	}

	public Point getStartPoint() {
		return startPoint;
	}

	/**
	 * Passed straight to the querier's setTiBarLength; the builder defaults it to
	 * RouteBriefQueue.DEFAULT_TI_BAR_LENGTH (100).
	 */
	public int getTiBarLength() {
		return tiBarLength;
	}

	public boolean isEtaRequired() {
		return etaRequired;
	}

	public boolean isTiBarRequired() {
		return tiBarRequired;
	}

	public boolean isTrafficLightCountRequired() {
		return trafficLightCountRequired;
	}

	/**
	 * 通知监听者
	 */
	public void notifyListener(RouteBriefEventInfo eventInfo) {
		// A request built without a listener is still queried, but its outcome is dropped.
		if(listener != null) {
			listener.onEvent(eventInfo);
		}
	}

	public void setEtaRequired(boolean etaRequired) {
		this.etaRequired = etaRequired;
	}

	public void setTiBarRequired(boolean tiBarRequired) {
		this.tiBarRequired = tiBarRequired;
	}

	public void setTrafficLightCountRequired(boolean trafficLightCountRequired) {
		this.trafficLightCountRequired = trafficLightCountRequired;
	}

	public void setEndPoint(Point endPoint) {
		this.endPoint = endPoint;
	}

	public void setListener(Listener.GenericListener<RouteBriefEventInfo> listener) {
		this.listener = listener;
	}

	public void setStartPoint(Point startPoint) {
		this.startPoint = startPoint;
	}

	public void setTiBarLength(int tiBarLength) {
		this.tiBarLength = tiBarLength;
	}
	
}
