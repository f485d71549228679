/*
 * Enumerates access levels, each carrying a fixed integer code that is set in the constructor and
 * returned unchanged by authority().
 */
package com.ellaza.android.bean.transport;

/**
 * <b>功能：</b>权限<br>
 */
public enum Permission {
	All(2017),None(-1),Download(201),Upload(202),FetchInfo(203);
	private int authority;
	private Permission(int authority) {
		this.authority = authority;
	}
	public int authority() {
		return authority;
	}
}
