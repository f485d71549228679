/*
 * Event payload wrapping one RouteBase given at construction and read through getRoute.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.RouteBase;

public class RouteEventInfo extends BaseEventInfo {

	private RouteBase route;

	public RouteEventInfo(RouteBase route) {
		super();
		this.route = route;
	}

	public RouteBase getRoute() {
		return route;
	}
}
