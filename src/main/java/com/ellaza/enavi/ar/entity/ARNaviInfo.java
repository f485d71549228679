/*
 * Route summary: start and end points, remaining driving time and total start-to-end length.
 * Points are kept by reference, nothing here updates remainingTime as the trip goes on, and
 * toString prints the points through their own toString or as null.
 */
package com.ellaza.enavi.ar.entity;

/**
 * 航线信息
 */
public final class ARNaviInfo {

	/**
	 * 起点
	 */
	private ARNdsPoint startPoint;
	/**
	 * 终点
	 */
	private ARNdsPoint endPoint;
	/**
	 * 剩余行车时间
	 */
	private int remainingTime;
	/**
	 * 起点到终点的总距离
	 */
	private int length;

	public ARNdsPoint getEndPoint() {
		return endPoint;
	}

	public int getLength() {
		return length;
	}

	public int getRemainingTime() {
		return remainingTime;
	}

	public ARNdsPoint getStartPoint() {
		return startPoint;
	}

	public void setEndPoint(ARNdsPoint endPoint) {
		this.endPoint = endPoint;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

	public void setStartPoint(ARNdsPoint startPoint) {
		this.startPoint = startPoint;
	}

	@Override
	public String toString() {
		return "ARNaviInfo{" + "startPoint=" + startPoint + ", endPoint="
				+ endPoint + ", remainingTime=" + remainingTime + ", length="
				+ length + '}';
	}
}
