/*
 * Ways a queued route-brief request can end, reported in each event it sends.
 */
package com.ellaza.android.manager.TMCRss;

public enum BriefRouteEventType {
	
	/**
	 * 取消
	 */
	CANCELLED,
	
	/**
	 * 失败
	 */
	FAILED,
	
	/**
	 * 成功
	 */
	SUCCESSED;
}
