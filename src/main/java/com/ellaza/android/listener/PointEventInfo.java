/*
 * Map event carrying a Point and a boolean flag, which stay null and false until set.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 带有坐标点和标识的地图事件
 */
public class PointEventInfo extends BaseEventInfo {
	private Point point;
	/**
	 * 标识
	 */
	private boolean flag;

	public Point getPoint() {
		return point;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

}
