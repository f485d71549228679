/*
 * Map-task handler that adds the logged-in user's token as a "token" header each time a request is
 * set. Its factory turns a RequestConfig plus header and parameter maps into a ready handler with
 * a retry count of 5.
 */
package com.ellaza.android.net;

import android.content.Context;

import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.util.HashMap;

/**
 * 需要token的httphandler
 * 
 */
public class TokenHttpHandler extends MapTaskHttpHandler {

	public TokenHttpHandler(Context context) {
		super(context);
	}

	@Override
	public void setRequest(String url, HttpRequestType httpRequestType) {
		super.setRequest(url, httpRequestType);
		String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
		// When StringUtil.isNull reports the token as missing, no token header is added.
		if(!StringUtil.isNull(token)) {
			this.addHeader("token", token);
		}
	}
	
	public static TokenHttpHandler create(RequestConfig requestConfig,
			HashMap<String, String> headers, HashMap<String, String> params){
		// The URL is the plain text join of baseUrl, path and body; base B, path /p and body ?q=1
		// give B/p?q=1.
		TokenHttpHandler httpHandler = new TokenHttpHandler(GlobalUtil.getContext());
		// 设置请求
		httpHandler.setRequest(requestConfig.getBaseUrl() + requestConfig.getPath()
				+ requestConfig.getBody(), requestConfig.getRequestType());
		httpHandler.setCacheType(requestConfig.getCacheType());
		httpHandler.setGzipEnabled(requestConfig.isNeedToken());
		//设置最大重试次数
		httpHandler.setRetryCount(5);

		// Null or empty header maps are skipped. Each entry is added on top of the token header
		// from setRequest.
		if (headers != null && !headers.isEmpty()) {
			for (String key : headers.keySet()) {
				httpHandler.addHeader(key, headers.get(key));
			}
		}

		// Params are attached only for POST. For any other method, the params map is ignored.
		if (HttpRequestType.POST.equals(requestConfig.getRequestType())) {
			if (params != null && !params.isEmpty()) {
				for (String key : params.keySet()) {
					httpHandler.addParam(key, params.get(key));
				}
			}
		}
		return httpHandler;
	}
}
