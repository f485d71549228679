/*
 * Pairs drive-route parameters with the route segments and a segment count taken when the object
 * is built.
 */
package app.route.result;

import app.map.core.Route;
import app.route.api.DriveRouteApi.DriveRouteParams;

public class RouteTrace {
	public DriveRouteParams info;
	public Route[] segments;
	public int count;

	public RouteTrace(DriveRouteParams info, Route[] segments) {
		this.info = info;
		this.segments = segments;
		// The count is fixed at construction: 2 segments give 2 and null gives 0. setSegments does
		// not change it.
		this.count = segments!=null?segments.length:0;
	}

	public DriveRouteParams getInfo() {
		return info;
	}

	public Route[] getSegments() {
		return segments;
	}

	public int getCount() {
		return count;
	}

	public void setInfo(DriveRouteParams info) {
		this.info = info;
	}

	public void setSegments(Route[] segments) {
		this.segments = segments;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
