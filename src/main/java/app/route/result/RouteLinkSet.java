/*
 * Pairs a charger query with the routes found for it and keeps a link count taken when the object
 * is built.
 */
package app.route.result;

import app.charger.request.ChargerSearch.ChargerQuery;
import app.map.core.Route;

public class RouteLinkSet {
	public ChargerQuery result;
	public Route[] links;
	public int count;
	
	public RouteLinkSet(ChargerQuery result, Route[] links) {
		this.result = result;
		this.links = links;
		// The count is taken once here: 3 links give 3 and null gives 0. setLinks later does not
		// update it, only setCount does.
		this.count = (links!=null)?links.length:0;
	}

	public ChargerQuery getResult() {
		return result;
	}

	public Route[] getLinks() {
		return links;
	}

	public int getCount() {
		return count;
	}

	public void setResult(ChargerQuery result) {
		this.result = result;
	}

	public void setLinks(Route[] links) {
		this.links = links;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
