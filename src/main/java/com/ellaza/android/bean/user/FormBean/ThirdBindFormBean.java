/*
 * Builds the JSON body for binding a third-party platform account to the logged-in user. At
 * construction it copies the platform fields from a ThirdLoginFormBean and adds the user token
 * from LoginInfoManager. Validity and the optional refreshToken follow the same rules as the login
 * form, and the token itself is not checked.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.manager.user.LoginInfoManager;

import org.json.JSONException;
import org.json.JSONStringer;

public class ThirdBindFormBean extends AbsFormBean{
	/**
	 * Read once when the object is created, so a later token change is not seen. getUserInfo must
	 * return a user at that moment, or construction throws NullPointerException.
	 */
	private String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
	private String openId;
	private String unionid;
	private String accessToken;
	private String refreshToken;
	private ThirdLoginFormBean.EnumPlatformType type;//作为参数
	
	public ThirdBindFormBean(ThirdLoginFormBean thirdLoginFormBean) {
		openId = thirdLoginFormBean.getOpenId();
		unionid = thirdLoginFormBean.getUnionid();
		accessToken = thirdLoginFormBean.getAccessToken();
		refreshToken = thirdLoginFormBean.getRefreshToken();
		type = thirdLoginFormBean.getType();
	}
	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public ThirdLoginFormBean.EnumPlatformType getType() {
		return type;
	}

	public String getUnionid() {
		return unionid;
	}

	@Override
	public boolean isFormValid() {
		return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(unionid) && !TextUtils.isEmpty(accessToken) && type!= null;
	}

	@Override
	protected String toJsonString() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			
			jsonStringer.key("token");
			jsonStringer.value(token);
			
			jsonStringer.key("openId");
			jsonStringer.value(openId);
			jsonStringer.key("unionid");
			jsonStringer.value(unionid);
			jsonStringer.key("accessToken");
			jsonStringer.value(accessToken);
			jsonStringer.key("type");
			// When reached through toByte, type is non-null here because isFormValid requires it.
			jsonStringer.value(type.getDesc());
			// The refresh token is optional and is left out of the JSON when empty.
			if (!TextUtils.isEmpty(refreshToken)) {
				jsonStringer.key("refreshToken");
				jsonStringer.value(refreshToken);
			}
			
			jsonStringer.key("product");
			jsonStringer.value(product);
			
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStringer.toString();
	}
}
