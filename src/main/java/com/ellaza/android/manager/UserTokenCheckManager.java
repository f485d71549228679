/*
 * Asks the single-sign-on service whether the logged-in user's stored token is still valid, and
 * reports the outcome as a TokenResult. A single shared instance holds the loggingIn flag, which
 * stops a second request from starting while one is pending. checkToken gates on connectivity and
 * login, requestToken sends the GET with the token header, and the response listener maps the HTTP
 * status and JSON body to a result that flows back through TokenCallback to the caller's listener.
 */
package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.android.util.UrlConfig;
import com.ellaza.android.manager.user.LoginInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTokenCheckManager {
	
	// set while a token check request is in flight
	private boolean loggingIn = false;
	
	/**
	 * Holder idiom: the instance is created on first getInstance call, and class initialization
	 * makes that creation happen once.
	 */
	private static class InstanceHolder{
		private static final UserTokenCheckManager INSTANCE = new UserTokenCheckManager();
	}
	
	private UserTokenCheckManager(){
		
	}
	
	public static UserTokenCheckManager getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	public void checkToken(final Listener.SimpleListener<TokenResult> listener){
		// When offline or not logged in, nothing is sent and the listener is never called.
		if(NetStatusManager.getInstance().isConnected()&&LoginInfoManager.getInstance().isLogin()){
			requestToken(new TokenCallback() {
				
				@Override
				public void onResult(TokenResult result) {
					// The caller's listener gets every result first; the switch below only adds
					// verbose logging.
					listener.onEvent(result);
					switch (result) {
					case RESULT_TOKEN_OK:
						//Token有效，用户已登录
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							Log.d(LogTag.USER_CENTER, " -->> 用户已登录");
						}
						break;
					case RESULT_CONNECTION_FAILED:
						//访问异常
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							Log.d(LogTag.USER_CENTER, " -->> 网络请求失败");
						}
						break;
					case RESULT_TOKEN_ERROR:
						//Token失效
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							Log.d(LogTag.USER_CENTER, " -->> 用户token失效");
						}
						break;
					case RESULT_TOKEN_MSG_PARSE_ERROR:
						//消息解析失败
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							String msg = " -->> " + UrlConfig.WDSERVICE_SSO_URL + " Json解析失败!";
							Log.d(LogTag.USER_CENTER, msg);
						}
						break;
					case RESULT_USER_NOT_LOGIN:
						//用户未登录
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							Log.d(LogTag.USER_CENTER, " -->> 用户未登录");
						}
						break;
					}
				}
			});
		}
	}
	
	private void requestToken(final TokenCallback callback){
		// A call made while a request is pending is dropped, and its callback never runs.
		if(!loggingIn){
			loggingIn = !loggingIn;
			HttpHandler handler = HttpHandlerHolder.getHttpHandler();
			handler.setRequest(UrlConfig.WDSERVICE_SSO_URL, HttpHandler.HttpRequestType.GET);
			handler.setCacheType(HttpHandler.CacheType.NOCACHE);
			handler.setGzipEnabled(false);
			// The token travels as a request header, not in the URL.
			handler.addHeader("user_token", LoginInfoManager.getInstance().getUserInfo().getUserToken());
			handler.setResponseListener(new HttpHandler.ResponseListener() {

				@Override
				public void onResponse(int httpCode, String str, byte[] json) {
					// Cleared before any callback runs, so a callback may start a fresh check.
					loggingIn = false;
					if (json != null) {
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							String ss = new String(json);
							Log.d(LogTag.USER_CENTER, " -->> ,onResponse() httpCode=" + httpCode
									+ ",str=" + str + ",json=" + ss);
						}
					}
					// With status 200 the body decides. A "login" boolean gives OK or
					// not-logged-in. A "code" of 200 gives OK and 1080 gives token error. Any
					// other code, with no "login" key, reports nothing.
					if (httpCode == 200) {
						try {
							JSONObject jason = new JSONObject(new String(json));
							if (jason.has("login")) {
								if (jason.getBoolean("login")) {
									callback.onResult(TokenResult.RESULT_TOKEN_OK);
								}else{
									callback.onResult(TokenResult.RESULT_USER_NOT_LOGIN);
								}
							}
							if (jason.has("code")) {
								final int code = jason.getInt("code");
								switch (code) {
								case 200:
									callback.onResult(TokenResult.RESULT_TOKEN_OK);
									break;
								case 1080:
									callback.onResult(TokenResult.RESULT_TOKEN_ERROR);
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onResult(TokenResult.RESULT_TOKEN_MSG_PARSE_ERROR);
						}
					} else if (httpCode == 1080) { // token失效
						callback.onResult(TokenResult.RESULT_TOKEN_ERROR);
					} else if (httpCode == 403) { // 用户未登录
						callback.onResult(TokenResult.RESULT_USER_NOT_LOGIN);
					} else {
						// Any other status, for example 500, counts as a failed connection.
						callback.onResult(TokenResult.RESULT_CONNECTION_FAILED);
					}
				}
			});
			
			handler.execute();
		}
	}
	
	/**
	 * Each constant carries a fixed numeric code, read through getResultCode.
	 */
	public enum TokenResult{
		RESULT_TOKEN_OK(4560982),
		RESULT_TOKEN_ERROR(4560983),
		RESULT_CONNECTION_FAILED(4560984),
		RESULT_TOKEN_MSG_PARSE_ERROR(4560985),
		RESULT_USER_NOT_LOGIN(4560992);
		
		private int resultCode = 0;
		
		private TokenResult(int code){
			this.resultCode = code;
		}
		
		public int getResultCode(){
			return this.resultCode;
		}
	}
	
	public interface TokenCallback{
		public void onResult(TokenResult result);
	}
}
