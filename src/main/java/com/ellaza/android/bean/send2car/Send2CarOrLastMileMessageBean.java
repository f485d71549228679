package com.ellaza.android.bean.send2car;

/**
 * 发送到车或最后一公里收到的一条消息：名称、地址与整数坐标（经纬度乘以十万）
 */
public class Send2CarOrLastMileMessageBean {
	private String name;
	private String address;
	private int longitude;
	private int latitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}
}
