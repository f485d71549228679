/*
 * Collects the headers sent with app API calls. It always adds a form-encoded content type, and
 * adds device type, app version, auth token and device id only when each is non-empty. The
 * constructor can prefill the device fields and always reads the current user token. The chained
 * setters can then override any field before getHeaders builds a fresh map.
 */
package com.ellaza.android.net;

import android.text.TextUtils;

import com.ellaza.android.AppConstants;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DeviceUtil;

import java.util.HashMap;

public class HeaderBuilder {

	private String token;
	private String appVersion;
	private String deviceType="";
	private String deviceId;

	// 是否设置平台、版本、device_id等
	public HeaderBuilder(boolean isSetRest) {
		// When isSetRest is false, deviceType stays empty and appVersion and deviceId stay null,
		// so getHeaders leaves out all three.
		if(isSetRest){
			appVersion = DeviceUtil.getAppVersion();
			deviceType = DeviceUtil.isTbox() ? AppConstants.deviceTbox
					: AppConstants.platformAndroid;
			deviceId = DeviceUtil.getDeviceId(GlobalUtil.getContext());
		}
		// The token is read whatever the flag, so a logged-in user's token is sent unless setToken
		// replaces it with an empty or null value.
		token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
	}

	public HashMap<String, String> getHeaders() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
		if (!TextUtils.isEmpty(deviceType)) {
			hashMap.put("device-type", deviceType);
		}
		if (!TextUtils.isEmpty(appVersion)) {
			hashMap.put("app-version", appVersion);
		}
		if (!TextUtils.isEmpty(token)) {
			hashMap.put("X-Auth-Token", token);
		}
		if (!TextUtils.isEmpty(deviceId)) {
			hashMap.put("device-id", deviceId);
		}
		return hashMap;
	}

	public HeaderBuilder setToken(String token) {
		this.token = token;
		return this;
	}

	public HeaderBuilder setAppVersion(String appVersion) {
		this.appVersion = appVersion;
		return this;
	}

	public HeaderBuilder setDeviceType(String deviceType) {
		this.deviceType = deviceType;
		return this;
	}

	public HeaderBuilder setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

}
