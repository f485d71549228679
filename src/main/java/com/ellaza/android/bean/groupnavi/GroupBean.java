/*
 * Describes one group: its String id and long code, its name, a destination name with int lon and
 * lat, the owner id and the creation time. copyGroup returns a new bean with all eight fields
 * carried over. toString prints them on one line, with the string fields in single quotes.
 */
package com.ellaza.android.bean.groupnavi;

public class GroupBean {
	private String groupId;
	private long groupCode;
	private String groupName;
	private String destName;
	/**
	 * The coordinates are ints, so they hold whole numbers only; this class does no scaling or
	 * range check on them.
	 */
	private int lon;
	private int lat;
	private String owerId;
	private long creatTime;

	/**
	 * Every field is a primitive or an immutable String, so the copy is fully separate from the
	 * original. A field added to the class must also be set here, or copies will lose it.
	 */
	public GroupBean copyGroup() {
		GroupBean bean = new GroupBean();
		bean.setGroupId(groupId);
		bean.setGroupCode(groupCode);
		bean.setGroupName(groupName);
		bean.setDestName(destName);
		bean.setLon(lon);
		bean.setLat(lat);
		bean.setOwerId(owerId);
		bean.setCreatTime(creatTime);
		return bean;
	}

	public long getCreatTime() {
		return creatTime;
	}

	public String getDestName() {
		return destName;
	}

	public long getGroupCode() {
		return groupCode;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getLat() {
		return lat;
	}

	public int getLon() {
		return lon;
	}

	public String getOwerId() {
		return owerId;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	public void setGroupCode(long groupCode) {
		this.groupCode = groupCode;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public void setOwerId(String owerId) {
		this.owerId = owerId;
	}

	@Override
	public String toString() {
		return "GroupBean{" + "groupId='" + groupId + '\'' + ", groupCode="
				+ groupCode + ", groupName='" + groupName + '\''
				+ ", destName='" + destName + '\'' + ", lon=" + lon + ", lat="
				+ lat + ", owerId='" + owerId + '\'' + ", creatTime="
				+ creatTime + '}';
	}

}
