/*
 * Result event passed to a route-brief request's listener. The inherited event field holds a
 * BriefRouteEventType, and RouteBriefQueue sets the route brief only for SUCCESSED and the error
 * info only for FAILED.
 */
package com.ellaza.android.manager.TMCRss;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.RouteBrief;

public class RouteBriefEventInfo extends BaseEventInfo<BriefRouteEventType> {
	
	private RouteBrief routeBrief;
	
	private ErrorInfo errorInfo;
	
	public RouteBrief getRouteBrief() {
		return routeBrief;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setRouteBrief(RouteBrief routeBrief) {
		this.routeBrief = routeBrief;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing RouteBriefEventInfo instance.
	 */
	public class ErrorInfo {
		
		/**
		 * Constant codes are listed here, but a FAILED event carries the querier's errorCode
		 * exactly as the querier reported it.
		 */
		public static final int ERROR_REQUEST_REJECTED = 0;
		
		public static final int ERROR_PARSE = 1;
		
		public static final int ERROR_NETWORK = 2;
		
		public static final int ERROR_INVALID_PARAMS = 3;
		
		public static final int ERROR_CANCELLED = 4;
		
		public static final int ERROR_REQUEST_IN_PROGRESS = 5;
		
		private int code;
		
		private String message;
		
		public ErrorInfo(int code, String message) {
			this.code = code;
			this.message = message;
		}
		
		public int getCode() {
			return code;
		}
		
		public String getMessage() {
			return message;
		}
	}
	
}
