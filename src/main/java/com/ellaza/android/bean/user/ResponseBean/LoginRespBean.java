/*
 * Parses the account-login reply into userId, token and nickname. The status is downgraded to
 * RESPONSE_ERROR when userId or token is missing, and the resulting status is then attached to
 * data as its event.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.codec.CodecUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:登录的反馈类
 */
public class LoginRespBean extends AbsRespBean{

	private Data data = new Data();
	
	@Override
	protected void parseRespData(JSONObject jsonRoot) throws JSONException {
		data.userId = jsonRoot.optString("userId");
		data.token = jsonRoot.optString("token");
		data.nickname = CodecUtils.optStringOrEmpty(jsonRoot, "nickname");
		
		// This check only downgrades. A non-OK status stays as it was, and an OK status becomes
		// RESPONSE_ERROR if StringUtil.isNull judges either value null.
		if(StringUtil.isNull(data.userId)
				|| StringUtil.isNull(data.token)) {
			status = EnumResponseCode.RESPONSE_ERROR;
		}
		// This must follow the check so that the event carries the downgraded status.
		data.setEvent(status);
	}
	
	@Override
	public Data getData() {
		return data;
	}

	@Override
	public String getUMengAnalysisName() {
		return "账号登录";
	}
	
	public static class Data extends BaseEventInfo<EnumResponseCode>{
	
		private String userId;
		private String token;
		private String nickname;
		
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
