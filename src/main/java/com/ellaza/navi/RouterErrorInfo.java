package com.ellaza.navi;

/**
 * Why a route could not be planned.
 */
public class RouterErrorInfo {

	public int errCode;

	public RouterErrorInfo(int errCode) {
		this.errCode = errCode;
	}
}
