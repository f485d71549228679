/*
 * HttpHandler subclass that differs only in running under the HttpTaskAgain task name.
 */
package com.ellaza.android.net;

import android.content.Context;

public class RetryHttpHandler extends HttpHandler {
	
	private static final String TASK_NAME = "HttpTaskAgain";

	public RetryHttpHandler(Context context) {
		super(TASK_NAME,context);
	}
}
