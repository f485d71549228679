/*
 * Holds the latest navigation snapshot objects: smooth position, trip progress, traffic sections
 * and session state. Each private setter creates its target object on first call and afterwards
 * overwrites that same instance in place, so a reference read from these fields keeps showing
 * later updates. NaviProgressMonitor hands this holder to its native create call, and its inner
 * listener reads the progress and traffic objects from here.
 */
package com.ellaza.navi;

import android.graphics.Rect;

public class NaviDataHolder {
	protected SmoothNaviData smoothNaviData;
	protected NaviProgressData naviProgressData;
	protected TmcSections tmcSections;
	
	protected NaviSessionData naviSessionData;

	
	/**
	 * Because creation is lazy, naviProgressData stays null until the first progress update, so
	 * readers of the field must handle null before then.
	 */
	@SuppressWarnings("unused")
	private void setNaviProgressData(int currentSegment,int routeLength,int curDistance,long tripStartTime,int tripTime,int userRemainingTime,Rect remainingRoute){
		if(naviProgressData==null)
			naviProgressData=new NaviProgressData();
		
		naviProgressData.set(currentSegment, routeLength, curDistance, tripStartTime, tripTime, userRemainingTime, remainingRoute);
	}
	
	@SuppressWarnings("unused")
	private void setNaviSessionData(int routeIndex, int state, short naviMode, float gpsSpeed, int currentSegmentIndex,
            int currentPointIndex, String currentSegmentRoadName, boolean isArrived, boolean isDeviated, 
            int atRouteDistance, int atRouteTime, int destinationDistance, int destinationTime,
            int nextCameraDistance, int speedLimit, boolean hasTrafficLight, int nextTrafficLightDistance,
            int elapsedTime, String nextRoadName, 
            String destinationName, int numberOfManeuvers, int nextManeuverIndex,
            Maneuver aheadManeuver[]){
		if(naviSessionData==null)
			naviSessionData=new NaviSessionData();
		
		naviSessionData.set(routeIndex, state, naviMode, gpsSpeed, currentSegmentIndex, currentPointIndex, currentSegmentRoadName, isArrived, isDeviated, atRouteDistance, atRouteTime, destinationDistance, destinationTime, nextCameraDistance, speedLimit, hasTrafficLight, nextTrafficLightDistance, elapsedTime, nextRoadName, destinationName, numberOfManeuvers, nextManeuverIndex, aheadManeuver);
	}
	
	/**
	 * One SmoothNaviData instance is reused, with segment, point, coordinates, azimuth and
	 * cumulative length replaced together on each call.
	 */
	@SuppressWarnings("unused")
	private void setSmoothNaviData(int segIndex,int pntIndex,float x,float y,float azimuth,double cumulateSyntheticLength){
		if(smoothNaviData==null)
			smoothNaviData=new SmoothNaviData();
		
		smoothNaviData.set(segIndex, pntIndex, x, y, azimuth, cumulateSyntheticLength);
	}

	@SuppressWarnings("unused")
	private void setTmcSections(int[] statusLength,int[] segmentIndex){
		// Same lazy pattern as the other setters; both arrays go to TmcSections.set as given.
		if(tmcSections==null){
			tmcSections=new TmcSections();
		}
		
		tmcSections.set(statusLength, segmentIndex);
	}	
	
}
