/*
 * Carries a map's scale, view rotation, view tilt and zoom level as plain mutable fields, with no
 * range checks on any of them.
 */
package com.ellaza.android.bean;

public class MapAttribute {
	private int scale; // 地图比例尺. 地图上显示的距离，和地面的实际距离之比
	private float rotation; // 视角顺时旋转 角度
	private float elevation; // 视角上下倾斜 角度
	/**
	 * Zoom is an int and, like scale, reads 0 until it is set.
	 */
	private int zoom;

	public float getElevation() {
		return elevation;
	}

	public float getRotation() {
		return rotation;
	}

	public int getScale() {
		return scale;
	}

	public int getZoom() {
		return zoom;
	}

	public void setElevation(float elevation) {
		this.elevation = elevation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
}
