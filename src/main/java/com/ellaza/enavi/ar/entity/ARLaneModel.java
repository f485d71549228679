/*
 * Lane guidance model: a lane count, a drive arrow code and per-lane usage entries. Fields are
 * also public, and this class does not keep laneNumber equal to lanes.length.
 */
package com.ellaza.enavi.ar.entity;

import java.util.Arrays;

public class ARLaneModel {
	public int laneNumber;
	public int driveArrow;
	public ARLaneUsage[] lanes;
	
	
	public int getDriveArrow() {
		return driveArrow;
	}
	public int getLaneNumber() {
		return laneNumber;
	}
	public ARLaneUsage[] getLanes() {
		return lanes;
	}
	
	
	
	public void setDriveArrow(int driveArrow) {
		this.driveArrow = driveArrow;
	}
	public void setLaneNumber(int laneNumber) {
		this.laneNumber = laneNumber;
	}
	public void setLanes(ARLaneUsage[] lanes) {
		this.lanes = lanes;
	}
	@Override
	public String toString() {
		return "ARLaneModel{" +
				"laneNumber=" + laneNumber +
				", driveArrow=" + driveArrow +
				", lanes=" + Arrays.toString(lanes) +
				'}';
	}
}
