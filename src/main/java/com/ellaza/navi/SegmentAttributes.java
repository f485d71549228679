package com.ellaza.navi;

/**
 * The attributes of a segment of a route: its road class, its toll and its length.
 */
public class SegmentAttributes {

	public int roadClass;
	public boolean isToll;
	/** In meters. */
	public int length;
}
