/*
 * Filters route events down to one route: the wrapped succinct listener is called only when an
 * event's route equals the stored one.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.navi.RouteBase;

public class RouteEventListener implements Listener.GenericListener<RouteEventInfo> {

	/**
	 * This field is public, so reassigning it after construction changes which events pass the
	 * filter.
	 */
	public RouteBase route;
	private Listener.SuccinctListener listener;

	public RouteEventListener(Listener.SuccinctListener listener, RouteBase route) {
		super();
		this.route = route;
		this.listener = listener;
	}

	@Override
	public void onEvent(RouteEventInfo info) {
		// equals is called on the event's route, so an event carrying a null route throws
		// NullPointerException here.
		if (info.getRoute().equals(route)) {
			listener.onEvent();
		}
	}
}
