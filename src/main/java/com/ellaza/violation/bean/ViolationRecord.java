/*
 * One violation entry, with every value kept as a string. parseViolations fills time, address,
 * reason, point and fine through getString, so they are set whenever parsing succeeds. The last
 * three fields come from optString.
 */
package com.ellaza.violation.bean;

import androidx.annotation.Nullable;

/**
 * 违章记录
 */
public class ViolationRecord {
	/** 该条违章记录的时间（*time*） */
	private String time = null;
	/** 该条违章记录的地点（*address*） */
	private String address = null;
	/** 该条违章记录的行为（*reason*） */
	private String reason = null;
	/** 该条违章记录扣分（*point*） */
	private String point = null;
	/** 该条违章记录的罚款（*fine*） */
	private String fine = null;
	private String city;
	private String province;
	private String processStatus;
	
	public String getReason() {
		return reason;
	}
	public String getAddress() {
		return address;
	}
	@Nullable
	public String getCity() {
		return city;
	}
	public String getTime() {
		return time;
	}
	public String getFine() {
		return fine;
	}
	@Nullable
	public String getProcessStatus() {
		return processStatus;
	}
	@Nullable
	public String getProvince() {
		return province;
	}
	public String getPoint() {
		return point;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setFine(String fine) {
		this.fine = fine;
	}
	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setPoint(String point) {
		this.point = point;
	}
}
