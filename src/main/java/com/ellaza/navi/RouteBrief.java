/*
 * Bundles a route's length, estimated travel time in seconds, traffic-light count and TMC sections
 * into one value object. The constructor sets the public fields directly, and toString prints them
 * for logs.
 */
package com.ellaza.navi;

/**
 * 用于存放路线的统计信息
 */
public class RouteBrief {
	/** 路线的长度*/
	public int routeLength;
	/**< 路线预计行驶时间，单位 秒*/
	public int routeEta;
	/** 路线途经红绿灯数目*/
	public int trafficLightCount;
	/** 路线的Tmc信息*/
	public TmcSections tmcSections;

	/**
	 * The TmcSections reference is stored as given, and null is accepted.
	 */
	public RouteBrief(int routeLength, int routeEta, int trafficLightCount,
			TmcSections tmcSections) {
		this.routeLength = routeLength;
		this.routeEta = routeEta;
		this.trafficLightCount = trafficLightCount;
		this.tmcSections = tmcSections;
	}

	@Override
	public String toString() {
		return "RouteBrief{" 
					+ "routeLength=" + this.routeLength
					+ ", routeEta=" + this.routeEta
					+ ", trafficLightCount=" + this.trafficLightCount
					+ ", tmcSections=" + this.tmcSections
					+ "}";
	}
}
