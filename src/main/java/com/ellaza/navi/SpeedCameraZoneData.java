/*
 * Holds the state of one speed-camera zone. The fields are public and mutable, but the constructor
 * is private, so only this class's own code can create an instance. The code does not state units.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;

/**
 * 区间测速探头信息
 *
 */
public class SpeedCameraZoneData {
	private SpeedCameraZoneData(NdsPoint start, NdsPoint end, int speedLmt, int distance, int averSpeed) {
		startCameraLocation = start;
		endCameraLocation = end;
		speedLimit = speedLmt;
		distanceToExit = distance;
		averageSpeed = averSpeed;
	}
	
	public NdsPoint startCameraLocation;	///< 测速区间入口点坐标
	public NdsPoint endCameraLocation;	///< 测速区间出口点坐标
	public int speedLimit;	///< 限速值
	public int distanceToExit;	///< 距离区间出口点的距离
	public int averageSpeed;	///< 区间平均车速
	
	@Override
	public String toString() {
		return "SpeedCameraZoneData{" +
				"startCameraLocation=" + startCameraLocation +
				", endCameraLocation=" + endCameraLocation +
				", speedLimit=" + speedLimit +
				", distanceToExit=" + distanceToExit +
				", averageSpeed=" + averageSpeed +
				'}';
	}
}
