/*
 * Holds matched road links and POIs from a route match; toString prints both arrays, showing
 * "null" for an unset one.
 */
package app.route.result;

import app.map.core.Poi2;
import app.map.core.RoadLink;

import java.util.Arrays;

public class RouteMatchResult {
	public RoadLink[] links;
	public Poi2[] pois;
	
	public RouteMatchResult() {
	}
	
	public RoadLink[] getLinks() {
		return links;
	}
	
	public Poi2[] getPois() {
		return pois;
	}

	public void setLinks(RoadLink[] links) {
		this.links = links;
	}

	public void setPois(Poi2[] pois) {
		this.pois = pois;
	}

	@Override
	public String toString() {
		return "RouteMatchResult{"
				+"links="+ Arrays.toString(links) +", "
				+"pois="+Arrays.toString(pois)
				+"}";
	}
}
