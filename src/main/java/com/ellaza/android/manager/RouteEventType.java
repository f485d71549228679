/*
 * Declares four route event states and nothing else, with no fields or methods.
 */
package com.ellaza.android.manager;

public enum RouteEventType {
	STARTED,

	CANCELLED,

	FAILED,

	COMPLETE;
}
