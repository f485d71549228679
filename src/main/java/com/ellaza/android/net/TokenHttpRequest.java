/*
 * Adds the logged-in user's token as a "token" header whenever a request URL is set, and skips it
 * when the token is null or empty.
 */
package com.ellaza.android.net;

import android.content.Context;

import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.StringUtil;

public class TokenHttpRequest extends MapTaskHttpHandler {
	public TokenHttpRequest(Context context) {
		super(context);
	}
	
	@Override
	public void setRequest(String url, HttpRequestType requestType) {
		super.setRequest(url, requestType);
		String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
		if (!StringUtil.isNull(token)) {
			this.addHeader("token", token);
		}
	}
	
	
}
