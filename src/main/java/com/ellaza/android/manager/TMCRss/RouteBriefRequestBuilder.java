/*
 * Fluent builder for RouteBriefRequest: each with* call sets one field and returns the builder,
 * and build copies every field into a new request, so one builder can produce several requests.
 * Options left unset mean no ETA, no traffic-light count, no traffic-index bar and a bar length of
 * 100.
 */
package com.ellaza.android.manager.TMCRss;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.Listener;

public class RouteBriefRequestBuilder {

	/**
	 * 起点
	 */
	private Point startPoint = null;
	
	/**
	 * 终点
	 */
	private Point endPoint = null;
	
	/**
	 * 预计到达时间是否需要
	 */
	private boolean etaRequired = false;
	
	/**
	 * 交通灯信息是否需要
	 */
	private boolean trafficLightCountRequired = false;
	
	/**
	 * 交通指数条信息是否需要
	 */
	private boolean tiBarRequired = false;
	
	/**
	 * 交通指数条长度
	 */
	private int tiBarLength = RouteBriefQueue.DEFAULT_TI_BAR_LENGTH;
	
	/**
	 * 请求回调
	 */
	private Listener.GenericListener<RouteBriefEventInfo> listener;
	
	/**
	 * 构造
	 * @throws Exception 未设置终点时抛出
	 */
	public RouteBriefRequest build() throws Exception {
		// Only the end point is checked here; a null start point or a null listener is copied into
		// the request as it is.
		if(endPoint == null) {
			throw new Exception("请设置起点：startPosition，终点：endPosition，回调：routeBriefRequestListener");
		}
		
		RouteBriefRequest request = new RouteBriefRequest();
		request.setStartPoint(startPoint);
		request.setEndPoint(endPoint);
		request.setEtaRequired(etaRequired);
		request.setTrafficLightCountRequired(trafficLightCountRequired);
		request.setTiBarRequired(tiBarRequired);
		request.setTiBarLength(tiBarLength);
		request.setListener(listener);
		
		return request;
	}

	public RouteBriefRequestBuilder withEtaRequired(boolean etaRequired) {
		this.etaRequired = etaRequired;
		return this;
	}

	public RouteBriefRequestBuilder withTiBarRequired(boolean tiBarRequired) {
		this.tiBarRequired = tiBarRequired;
		return this;
	}

	public RouteBriefRequestBuilder withTrafficLightCountRequired(boolean trafficLightCountRequired) {
		this.trafficLightCountRequired = trafficLightCountRequired;
		return this;
	}

	public RouteBriefRequestBuilder withEndPoint(Point endPoint) {
		this.endPoint = endPoint;
		return this;
	}

	public RouteBriefRequestBuilder withListener(Listener.GenericListener<RouteBriefEventInfo> listener) {
		this.listener = listener;
		return this;
	}

	public RouteBriefRequestBuilder withStartPoint(Point startPoint) {
		this.startPoint = startPoint;
		return this;
	}

	public RouteBriefRequestBuilder withTiBarLength(int tiBarLength) {
		this.tiBarLength = tiBarLength;
		return this;
	}
	
}
