package com.ellaza.navi;

/**
 * A restriction that applies to the vehicle on a route, such as a height or a weight limit.
 */
public class RestrictionInfo {

	public int type;
	public String description;
}
