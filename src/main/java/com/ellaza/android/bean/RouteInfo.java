/*
 * Holds a route as a start string, a mid list of strings and an end string.
 */
package com.ellaza.android.bean;

import java.util.ArrayList;

public class RouteInfo {
	private String start;
	private ArrayList<String> mid;
	private String end;

	public String getEnd() {
		return end;
	}

	/**
	 * Returns the stored list itself, so a caller's changes alter this route; it is null until
	 * setMid is called.
	 */
	public ArrayList<String> getMid() {
		return mid;
	}

	public String getStart() {
		return start;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setMid(ArrayList<String> mid) {
		this.mid = mid;
	}

	public void setStart(String start) {
		this.start = start;
	}
}
