/*
 * Mutable record for one camera: position, type, angle, speed limit, three distances and whether
 * the user added it. Fields are public and may be set directly or through the full constructor;
 * toString prints every field.
 */
package com.ellaza.enavi.ar.entity;

import android.graphics.Point;

public final class ARCameraData {

	// 电子眼位置
	public Point position;
	// 电子眼类型
	public int type;
	//电子眼绝对距离
	public int absDistance;
	// 电子眼角度
	public short angle;
	// 限速
	public short speedLimit;
	// 实际距离
	public int distance;
	// 用以上报的距离
	public int reportDistance;
	// 是否是用户自行添加的电子眼
	public boolean isUserCamera;

	@Override
	public String toString() {
		return "ARCameraData{" + "position=" + position + ", type=" + type
				+ ", absDistance=" + absDistance + ", angle=" + angle
				+ ", speedLimit=" + speedLimit + ", distance=" + distance
				+ ", reportDistance=" + reportDistance + ", isUserCamera="
				+ isUserCamera + '}';
	}

	public ARCameraData() {

	}

	/**
	 * Keeps the given Point reference itself, so later changes to that Point show through
	 * position.
	 */
	public ARCameraData(android.graphics.Point position, int type,
			int absDistance, short angle, short speedLimit, int distance,
			int reportDistance, boolean isUserCamera) {
		super();
		this.position = position;
		this.type = type;
		this.absDistance = absDistance;
		this.angle = angle;
		this.speedLimit = speedLimit;
		this.distance = distance;
		this.reportDistance = reportDistance;
		this.isUserCamera = isUserCamera;
	}

}
