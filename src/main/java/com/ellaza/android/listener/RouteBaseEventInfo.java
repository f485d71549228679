package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.RouteBase;

/**
 * The live traffic (TMC) of a route was updated.
 */
@SuppressWarnings("rawtypes")
public class RouteBaseEventInfo extends BaseEventInfo {
	private final RouteBase routeBase;

	public RouteBaseEventInfo(RouteBase routeBase) {
		this.routeBase = routeBase;
	}

	public RouteBase getRouteBase() {
		return routeBase;
	}
}
