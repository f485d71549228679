/*
 * Holds one member of a group in two parts. The first is identity: user id, group id, name, image
 * address, a head Bitmap, city and creation time. The second is trip status: position, rank,
 * remaining time, speeds, distances, terminal and traffic codes, totals, times, and the finish,
 * owner, favourite and offline flags. Every field has a plain getter and setter with no checks,
 * and all the boolean flags start false.
 */
package com.ellaza.android.bean.groupnavi;

import android.graphics.Bitmap;

public class GroupNaviUser {
	private String userid;
	private String groupId;
	private String userName;
	private String userimg;
	/**
	 * Holds the image object itself, not an address; the getter returns this same Bitmap rather
	 * than a copy.
	 */
	private Bitmap headBitmpa;
	private String city;
	private long creatTime;

	// 状态信息
	private int lon;
	/**
	 * lon and lat are ints, kept beside the double origLon and origLat. Nothing in this class
	 * converts between the two pairs, so setting one pair leaves the other unchanged.
	 */
	private int lat;
	private int rank;
	private int surplusTime; // 剩余时间
	private float speed;
	private float distance; // 行驶距离（米）

	private float distanceSurplus;
	private boolean isOver;
	private float speedMax;// 最大速度
	private float speedAverage;
	private int terminalType; // 1 代表手机 ，2 代表pad
	private int tmcState; // TMC 状态 1 是畅通 ，2 是缓行 ，3 是拥堵 ，4 是严重拥堵，5未知状态
	/**
	 * Total mileage, update time and end time are kept as strings, so this class enforces no
	 * number or time format on them.
	 */
	private String totalMileage;// 总公里
	private int totalTime;// 总用时
	private String updateTime;// 上次更新时间
	private String endTime;// 到达时间
	private boolean isOwner;// 是否是队长
	/**
	 * The explicit false matches the default for boolean fields, as with isOver and isOwner, which
	 * are left implicit.
	 */
	private boolean isFavor = false;// 是否被收藏！
	private boolean isOffLine = false;// 是否离线

	private double origLon;
	private double origLat;

	public String getCity() {
		return city;
	}

	public long getCreatTime() {
		return creatTime;
	}

	/**
	 * Widens the stored float to double; this adds no precision, and the value is still the float
	 * that was set.
	 */
	public double getDistance() {
		return distance;
	}

	public float getDistanceSurplus() {
		return distanceSurplus;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getGroupId() {
		return groupId;
	}

	public Bitmap getHeadBitmpa() {
		return headBitmpa;
	}

	public int getLat() {
		return lat;
	}

	public int getLon() {
		return lon;
	}

	public double getOrigLat() {
		return origLat;
	}

	public double getOrigLon() {
		return origLon;
	}

	public int getRank() {
		return rank;
	}

	public float getSpeed() {
		return speed;
	}

	public float getSpeedAverage() {
		return speedAverage;
	}

	/**
	 * Like getDistance, this widens the float speedMax to double, while getSpeed and
	 * getSpeedAverage return float.
	 */
	public double getSpeedMax() {
		return speedMax;
	}

	public int getSurplusTime() {
		return surplusTime;
	}

	public int getTerminalType() {
		return terminalType;
	}

	public int getTmcState() {
		return tmcState;
	}

	public String getTotalMileage() {
		return totalMileage;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserid() {
		return userid;
	}

	public String getUserimg() {
		return userimg;
	}

	public boolean isFavor() {
		return isFavor;
	}

	public boolean isOffLine() {
		return isOffLine;
	}

	public boolean isOver() {
		return isOver;
	}

	public boolean isOwner() {
		return isOwner;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	/** 设置行驶距离（米） */
	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setDistanceSurplus(float distanceSurplus) {
		this.distanceSurplus = distanceSurplus;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setFavor(boolean isFavor) {
		this.isFavor = isFavor;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setHeadBitmpa(Bitmap headBitmpa) {
		this.headBitmpa = headBitmpa;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public void setOffLine(boolean isOffLine) {
		this.isOffLine = isOffLine;
	}

	public void setOrigLat(double origLat) {
		this.origLat = origLat;
	}

	public void setOrigLon(double origLon) {
		this.origLon = origLon;
	}

	public void setOver(boolean isOver) {
		this.isOver = isOver;
	}

	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setSpeedAverage(float speedAverage) {
		this.speedAverage = speedAverage;
	}

	public void setSpeedMax(float speedMax) {
		this.speedMax = speedMax;
	}

	public void setSurplusTime(int surplusTime) {
		this.surplusTime = surplusTime;
	}

	public void setTerminalType(int terminalType) {
		this.terminalType = terminalType;
	}

	/**
	 * Stores any int; the codes listed at the field are not checked, so an out-of-range value is
	 * kept as it is.
	 */
	public void setTmcState(int tmcState) {
		this.tmcState = tmcState;
	}

	public void setTotalMileage(String totalMileage) {
		this.totalMileage = totalMileage;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

}
