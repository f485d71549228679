/*
 * Keeps one array of routes and its count, with all getters and setters going through current.
 * current points at this store until selectForNaviMode switches it to a walk or drive child store,
 * each created on first use. Each child keeps its routes until reset drops both children and
 * points back to this store.
 */
package com.ellaza.android.manager.bean;

import com.ellaza.android.controller.NaviStatus;

public class RouteInfoStore {

	private RouteInfo2[] routeInfos;

	private int count;

	private RouteInfoStore current;

	private RouteInfoStore driveStore;

	private RouteInfoStore walkStore;

	public RouteInfoStore() {
		current = this;
	}

	public void reset() {
		current = this;
		walkStore = null;
		driveStore = null;
	}

	public int getCount() {
		return current.count;
	}

	public RouteInfo2[] getRouteInfos() {
		return current.routeInfos;
	}

	public void setCount(int count) {
		current.count = count;
	}

	public void setRouteInfos(RouteInfo2[] routeInfos) {
		current.routeInfos = routeInfos;
	}

	public void selectForNaviMode() {
		// The mode is read from NaviStatus at call time, so routes set before the call stay in the
		// store that was current then.
		if (NaviStatus.NAVI_WALK.isActive()) {
			if (walkStore == null) {
				walkStore = new RouteInfoStore();
			}
			current = walkStore;
		} else {
			if (driveStore == null) {
				driveStore = new RouteInfoStore();
			}
			current = driveStore;
		}
	}
}
