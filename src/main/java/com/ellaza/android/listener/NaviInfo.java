package com.ellaza.android.listener;

/**
 * Guidance state handed to connected devices: the current and next road, the next turn and what
 * remains of the route. Distances are in metres, times in seconds, speed in km/h.
 */
public interface NaviInfo {

	String getRoadName();

	String getNextRoadName();

	int getCurrentToNextTurnDistance();

	int getPreviousToNextTurnDistance();

	/** heading in degrees */
	double getDirection();

	int getTurnIcon();

	int getRemainDistance();

	int getRemainTime();

	float getCurrentSpeed();
}
