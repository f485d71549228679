/*
 * Holds a batch of routes with a separately stored total; toString shows both and prints "null"
 * when routes is null.
 */
package app.route.result;

import app.map.core.Route;

import java.util.Arrays;

public class BatchRouteResult {
	public int total;
	public Route[] routes;

	public BatchRouteResult() {
	}
	
	public Route[] getRoutes() {
		return routes;
	}

	public int getTotal() {
		return total;
	}

	public void setRoutes(Route[] routes) {
		this.routes = routes;
	}

	/**
	 * total is set apart from routes, so it need not match routes.length.
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "BatchRouteResult{"
				+"total="+total+", "
				+"routes="+ Arrays.toString(routes)
				+ "}";
	}
}
