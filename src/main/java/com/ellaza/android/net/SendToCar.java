/*
 * Sends commands to the send-to-car service. Each method fills a RequestConfig with the method
 * type, the fixed base URL under UrlConfig.PUSH_HOST and the command as path. It then wraps the
 * config with TokenHttpHandler.create along with the caller's headers and starts it with the
 * caller's handler as listener.
 */
package com.ellaza.android.net;

import java.util.HashMap;

import com.ellaza.android.net.user.UserResponseHandler;
import com.ellaza.android.util.UrlConfig;

public class SendToCar {

	
	public static void requestGet(String command,String urlParam,HashMap<String, String> headers, UserResponseHandler handler) {
		RequestConfig rc = new RequestConfig();
		rc.setRequestType(HttpHandler.HttpRequestType.GET);
		rc.setBaseUrl(UrlConfig.PUSH_HOST + "/project/3in1-send2car");
		rc.setPath(command);
		// For GET the query text travels in the config body, and create gets no parameter map.
		rc.setBody(urlParam);
		HttpHandler httpHandler = TokenHttpHandler.create(rc,headers,null);
		httpHandler.setResponseListener(handler);
		httpHandler.startRequest();
	}
	public static void requestPost(String command, HashMap<String, String> request, HashMap<String, String> headers,UserResponseHandler handler) {
		RequestConfig rc = new RequestConfig();
		rc.setRequestType(HttpHandler.HttpRequestType.POST);
		rc.setBaseUrl(UrlConfig.PUSH_HOST + "/project/3in1-send2car");
		rc.setPath(command);
		HttpHandler httpHandler = TokenHttpHandler.create(rc,headers,request);
		httpHandler.setResponseListener(handler);
		httpHandler.startRequest();
	}
	
}
