/*
 * Parses the mobile quick-register reply into five string fields and sets the status to
 * RESPONSE_ERROR when userId or token is missing. Unlike the login beans, it reads nickname with
 * plain optString.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 手机快速注册的反馈类
 */
public class RegisterMobileRespBean extends AbsRespBean{
	
	private Data data = new Data();
	
	@Override
	public boolean needUMengAnalysis() {
		// Analytics run only for RESPONSE_OK or RESPONSE_PHONE_NOT_FOUND (1007). A null status, as
		// before any parse, gives false, and so does a status of 1006.
		return status != null && (status == EnumResponseCode.RESPONSE_OK || status == EnumResponseCode.RESPONSE_PHONE_NOT_FOUND) ? true : false;
	}
	
	@Override
	protected void parseRespData(JSONObject jsonRoot) throws JSONException {
		data.userId = jsonRoot.optString("userId");
		data.token = jsonRoot.optString("token");
		// mobile and email are not validated; only userId and token decide the status.
		data.mobile = jsonRoot.optString("mobile");
		data.email = jsonRoot.optString("email");
		data.nickname = jsonRoot.optString("nickname");
		
		if(StringUtil.isNull(data.userId)
				|| StringUtil.isNull(data.token)) {
			status = EnumResponseCode.RESPONSE_ERROR;
		}
		data.setEvent(status);
	}
	
	@Override
	public Data getData() {
		return data;
	}
	
	@Override
	public String getUMengAnalysisName() {
		return "快速注册";
	}
		
	
	public static class Data extends BaseEventInfo<EnumResponseCode>{

		private String mobile;
		private String email;
		private String userId;
		private String token;
		private String nickname;
		public String getEmail() {
			return email;
		}
		public String getMobile() {
			return mobile;
		}
		public String getNickname() {
			return nickname;
		}
		public String getToken() {
			return token;
		}
		public String getUserId() {
			return userId;
		}
		
	}
	
}
