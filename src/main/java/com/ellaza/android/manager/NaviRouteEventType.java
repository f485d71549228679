/*
 * Five route event kinds, from start through cancellation, failure or completion.
 */
package com.ellaza.android.manager;

public enum NaviRouteEventType {
	
	START,
	
	CANCEL,
	
	FAIL,
	
	COMPLETE,
	
	RE_COMPLETE;

}
