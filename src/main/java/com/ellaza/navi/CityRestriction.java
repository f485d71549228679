package com.ellaza.navi;

import java.util.ArrayList;

/**
 * The traffic restrictions along a route that lie in one city.
 */
public class CityRestriction {

	public int adminCode;
	public String cityName;
	public ArrayList<RestrictionItem> restrictionItems = new ArrayList<RestrictionItem>();
}
