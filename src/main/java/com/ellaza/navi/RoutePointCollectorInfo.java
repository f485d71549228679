/*
 * Holds one update delivered to RoutePointCollector listeners: the junction smoothing intensity
 * plus parallel arrays of positions and distances. The constructor stores the arrays as given,
 * without copying them. Because it is private, no other Java class can build an instance, and
 * toString prints null arrays as "null".
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;

import java.util.Arrays;

/**
 * 路径平滑所用的数据，包括路口平滑强度、空间位置以及距离
 *
 */
public class RoutePointCollectorInfo {
	/**
	 * @param jsIntensity 路口平滑强度
	 * @param pts 经路径平滑处理后的空间位置序列
	 * @param distances 距离序列
	 */
	private RoutePointCollectorInfo(float jsIntensity, NdsPoint[] pts, float[] distances) {
		junctionSmoothIntensity = jsIntensity;
		ndsPoints = pts;
		this.distances = distances;
	}
	
	public float junctionSmoothIntensity;
	public NdsPoint[] ndsPoints;
	public float[] distances;

	@Override
	public String toString() {
		return "RoutePointCollectorInfo{" +
				"junctionSmoothIntensity=" + junctionSmoothIntensity +
				", ndsPoints=" + Arrays.toString(ndsPoints) +
				", distances=" + Arrays.toString(distances) +
				'}';
	}
}
