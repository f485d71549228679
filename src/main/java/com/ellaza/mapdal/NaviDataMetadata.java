package com.ellaza.mapdal;

/**
 * What a navigation data file says of itself.
 */
public class NaviDataMetadata {

	/** The versions of the data in the file, or null when it holds none. */
	public NaviDataVersion[] dataVersions;
}
