/*
 * Holds parallel arrays of pixel positions and traffic states for route sections, plus a length
 * count; State lists the state codes.
 */
package com.ellaza.navi;

import java.util.Arrays;

public class TmcSections {
	public int pixels[];
	public int states[]; // values from TmcSections.State.
	public int length;

	public TmcSections() {
	}

	public TmcSections(int pixels[], int states[]) {
		set(pixels, states);
	}

	/**
	 * length comes from states, not pixels; a null states array throws NullPointerException here,
	 * and both arrays are kept by reference.
	 */
	protected void set(int pixels[], int states[]) {
		this.pixels = pixels;
		this.states = states;
		this.length = states.length;
	}

	@Override
	public String toString() {
		return "TmcSections{" + "pixels=" + Arrays.toString(pixels)
				+ ", states=" + Arrays.toString(states) + ", length=" + length
				+ '}';
	}

	public class State {
		public static final int unknown = 0;
		/**
		 * passed is the only negative state code.
		 */
		public static final int passed = -1;
		public static final int light = 1;
		public static final int medium = 2;
		public static final int heavy = 3;
		public static final int blocked = 4;
		public static final int none = 5;
	}
}
