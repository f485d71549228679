package com.ellaza.mapdal;

/**
 * An interval of indices, from lower to upper, both included.
 */
public class Range {

	public int lower;
	public int upper;

	public Range(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}
}
