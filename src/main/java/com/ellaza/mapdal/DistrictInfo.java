package com.ellaza.mapdal;

/**
 * The districts below a world object, by their world object ids.
 */
public class DistrictInfo {
	public int[] wmrObjIds;
}
