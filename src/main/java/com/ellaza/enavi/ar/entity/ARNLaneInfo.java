/*
 * Lane count, current lane value and per-lane point lists. The list is set with setList but read
 * with getLanesList; it is kept by reference and may be null.
 */
package com.ellaza.enavi.ar.entity;

import android.graphics.Point;

import java.util.List;

public class ARNLaneInfo {
	private int laneCount;
	/**
	 * Not checked against laneCount or the list size.
	 */
	private int current;
	private List<List<Point>> list;

	public int getCurrent() {
		return current;
	}

	public int getLaneCount() {
		return laneCount;
	}

	public List<List<Point>> getLanesList() {
		return list;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public void setLaneCount(int laneCount) {
		this.laneCount = laneCount;
	}

	public void setList(List<List<Point>> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "ARNLaneInfo{" +
				"laneCount=" + laneCount +
				", current=" + current +
				", list=" + list +
				'}';
	}
}
