/*
 * Issues account calls: get, post and upload each hand off to buildRequest and then set the
 * listener and start the request. buildRequest picks the URL, adds device, version and auth
 * headers, tunes retries for SMS and email paths and attaches POST bytes. Post and upload first
 * serialize the form bean and stop with onParamError when that yields null, so no request is sent.
 */
package com.ellaza.android.net;

import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.AbsFormBean;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.net.user.UserResponseHandler;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.UrlConfig;

import java.io.File;

public class SsoRequest{

	
	public static void get(String path,String query, UserResponseHandler responseHandler) {
		// The query is appended to the path as is, so it must carry its own separator such as a
		// leading '?'.
		HttpHandler httpHandler = buildRequest(path + query, null, HttpHandler.HttpRequestType.GET, false);
		httpHandler.setResponseListener(responseHandler);
		httpHandler.startRequest();
	}
	
	public static void post(String path, AbsFormBean formBean,
			UserResponseHandler responseHandler) {
		byte[] postData = formBean.toByte();
		if (postData == null) {
			responseHandler.onParamError();
			return;
		}
		HttpHandler httpHandler = buildRequest(path, postData, HttpHandler.HttpRequestType.POST, false);
		httpHandler.setResponseListener(responseHandler);
		httpHandler.startRequest();
	}
	
	public static void upload(String path, AbsFormBean formBean,
			UserResponseHandler responseHandler, String name, File file,
			String suffix) {
		byte[] postData = formBean.toByte(); 
		if (postData == null) {
			responseHandler.onParamError();
			return;
		}
		// The settings below run after buildRequest, so the 10 retries replace the single retry
		// that buildRequest gives SMS or email paths.
		HttpHandler httpHandler = buildRequest(path, postData, HttpHandler.HttpRequestType.POST, true);
		httpHandler.setRetryCount(10);
		// 设置读取超时的时间为20秒.
		httpHandler.setReadTimeout(20 * 1000);
		httpHandler.addFile(name, file, suffix);
		httpHandler.setResponseListener(responseHandler);
		httpHandler.startRequest();
	}
	
	public static TokenHttpRequest buildRequest(String path, byte[] postData,
			HttpHandler.HttpRequestType type, boolean isUpload) {
		TokenHttpRequest httpHandler = new TokenHttpRequest(GlobalUtil.getContext());
		// A path starting with "http" is used as a full URL; any other is joined to ACCOUNT_HOST
		// plus "/ssoapi", so "/user/sendSms" becomes ACCOUNT_HOST + "/ssoapi/user/sendSms".
		if(path.startsWith("http")){
			httpHandler.setRequest(path, type);
		}else{
			httpHandler.setRequest(UrlConfig.ACCOUNT_HOST + "/ssoapi" + path, type);
		}
		
		httpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
		httpHandler.setGzipEnabled(false);
		String key = LoginInfoManager.getInstance().getUserInfo()
				.getUserToken();
		httpHandler.addHeader("device-id",httpHandler.getGuid(GlobalUtil.getContext()));
		if(DeviceUtil.isTbox()){
			httpHandler.addHeader("device-type",AppConstants.deviceTbox);
		}else{
			httpHandler.addHeader("device-type",AppConstants.platformAndroid);
		}
		
		httpHandler.addHeader("app-version",httpHandler.getAppVersion());
		// Only non-upload requests are marked as JSON, since upload bodies also carry a file added
		// later.
		if (!isUpload) {
			httpHandler.addHeader("Content-Type",
					AppConstants.jsonContentType);
		}
		
		/*
		 * token 为必选的参数的时候，若用户此时并未登录，那么调用接口时直接传值为“”空值
		 */
		
		httpHandler.addHeader("X-Auth-Token", StringUtil.isNull(key) ? "" : key);
		// Matching uses contains, so full URLs holding these segments match too; these paths get
		// one try and a 30-second read timeout.
		if(path.contains("/user/sendSms") || path.contains("/user/findPasswordBySms")||path.contains("/user/applyBindMobile")){
			httpHandler.setRetryCount(1);
			httpHandler.setReadTimeout(30 * 1000);
		}
		if(path.contains("/user/sendEmail") || path.contains("/user/findPasswordByEmail")||path.contains("user/applyBindEmail")){
			httpHandler.setRetryCount(1);
			httpHandler.setReadTimeout(30 * 1000);
		}
		// 设置报文数据
		if (HttpHandler.HttpRequestType.POST.equals(type)) {
			httpHandler.setPostData(postData);
		}
		return httpHandler;
	}
	
	
}
