/*
 * OkHttp interceptor that adds a User-Agent value built from the request's existing one plus the
 * androidTrinity constant and the app version code.
 */
package com.ellaza.android.net;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DeviceInfoUtil2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

	private String getUserAgentSuffix() {
		return AppConstants.androidTrinity + ";" + DeviceInfoUtil2.getVersionCodeString(GlobalUtil.getContext());
	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		String oldUa = request.header("User-Agent");
		// Without an existing User-Agent, the value is just androidTrinity;versionCode.
		String newUa = oldUa != null ? oldUa + ";" + getUserAgentSuffix() : getUserAgentSuffix();
		// OkHttp's addHeader appends rather than replaces. A request that had User-Agent "ua"
		// therefore carries both "ua" and "ua;androidTrinity;versionCode".
		Request newRequest = request.newBuilder().addHeader("User-Agent", newUa).build();
		return chain.proceed(newRequest);
	}
}
