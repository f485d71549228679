/*
 * Mutable record of trip progress: current segment index, route length, current distance, trip
 * start and elapsed time, remaining time and a bounding rectangle for the rest of the route.
 */
package com.ellaza.navi;

import android.graphics.Rect;

public class NaviProgressData {
	public int currentSegmentIndex;
	public int routeLength;
	public int curDistance;
	public long tripStartTime;
	public int tripTime;
	public int remainingTime;
	public Rect remainingBoundingBox;
	
	public NaviProgressData() {
		
	}
	public NaviProgressData(int currentSegment,int routeLength,int curDistance,long tripStartTime,int tripTime,int userRemainingTime,Rect remainingRoute) {
		set(currentSegment, routeLength, curDistance, tripStartTime, tripTime, userRemainingTime, remainingRoute);
	}
	
	/**
	 * Overwrites every field at once. The Rect is stored by reference, so later edits to the
	 * caller's Rect show through here. The userRemainingTime argument is stored in remainingTime.
	 */
	protected void set(int currentSegment,int routeLength,int curDistance,long tripStartTime,int tripTime,int userRemainingTime,Rect remainingRoute){
		this.currentSegmentIndex=currentSegment;
		this.routeLength=routeLength;
		this.curDistance=curDistance;
		this.tripStartTime=tripStartTime;
		this.tripTime=tripTime;
		this.remainingTime=userRemainingTime;
		this.remainingBoundingBox=remainingRoute;
	}
	@Override
	public String toString() {
		return "NaviProgressData{" +
				"currentSegmentIndex=" + currentSegmentIndex +
				", routeLength=" + routeLength +
				", curDistance=" + curDistance +
				", tripStartTime=" + tripStartTime +
				", tripTime=" + tripTime +
				", remainingTime=" + remainingTime +
				", remainingBoundingBox=" + remainingBoundingBox +
				'}';
	}
}
