/*
 * Maps query response codes to status constants with a display message, and valueOf(int) turns a
 * raw code back into a constant.
 */
package com.ellaza.android.query.poisearch.utils;

public enum EnumRespStatus {
	RESP_HTTP_ERROR(1006, "网络错误"),
	RESP_NONE(0, "无错误"),
	RESP_NO_RESULT(1008, "无结果"), 
	RESP_OTHER_ERROR(1, "其他错误"), 
	RESP_QUERY_CANCELED(10001, "查询被取消了"),
	RESP_TIMEOUT(1006, "查询超时"), //与网络错误共用同个值。
	;

	final private String msg;
	final private int status;

	
	private EnumRespStatus(int code, String msg) {
		this.status = code;
		this.msg    = msg;
	}
	
	public String getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}
	
	/**
	 * Unknown codes fall back to RESP_OTHER_ERROR, and 1006 always yields RESP_HTTP_ERROR, so
	 * RESP_TIMEOUT never comes out of this lookup.
	 */
	public static EnumRespStatus valueOf(int errorCode) {
		switch (errorCode) {
		case 0:
			return RESP_NONE;
		case 1006:
			return RESP_HTTP_ERROR;
		case 1:
			return RESP_OTHER_ERROR;
		case 1008:
			return RESP_NO_RESULT;
		case 10001:
			return RESP_QUERY_CANCELED;
		default:
			return RESP_OTHER_ERROR;
		}
	}

}
