/*
 * HttpHandler running under the MapTask task name whose user agent gets the androidTrinity
 * constant and the app version code appended.
 */
package com.ellaza.android.net;

import android.content.Context;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DeviceInfoUtil2;

public class MapTaskHttpHandler extends HttpHandler {
	private static final String TASK_NAME = "MapTask";

	public MapTaskHttpHandler(Context context) {
		super(TASK_NAME, context);
	}

	@Override
	protected String getUserAgent() {
		String userAgent = super.getUserAgent();
		StringBuilder sb = new StringBuilder(userAgent);
		// Produces parentUA;androidTrinity;versionCode, the same suffix that UserAgentInterceptor
		// adds to OkHttp requests.
		sb.append(";").append(AppConstants.androidTrinity).append(";").append(DeviceInfoUtil2.getVersionCodeString(GlobalUtil.getContext()));
		return sb.toString();
	}
}
