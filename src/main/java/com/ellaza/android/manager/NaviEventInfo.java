/*
 * Event payload typed by NaviEventType that pairs an int type code with a RouteBase; both fields
 * are plain mutable values with no checks, so unset ones read as 0 and null.
 */
package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.RouteBase;

public class NaviEventInfo extends BaseEventInfo<NaviEventType>{
	private int	type;
	private RouteBase route;

	public RouteBase getRoute() {
		return route;
	}

	public int getType() {
		return type;
	}

	public void setRoute(RouteBase route) {
		this.route = route;
	}

	public void setType(int type) {
		this.type = type;
	}

}
