/*
 * Carries the open id, union id, access token, optional refresh token and platform of a
 * third-party login, and serializes them through the base toByte. isFormValid requires the open
 * id, union id, access token and a platform. The refresh token is sent only when present, and the
 * platform is written as its desc string.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

public class ThirdLoginFormBean extends AbsFormBean{
	
	private String openId;
	private String unionid;
	private String accessToken;
	private String refreshToken;
	private EnumPlatformType type;//作为参数
	
	/**
	 * Each platform and the string sent under the type key: THIRD_WEIXIN sends "weixin" and
	 * THIRD_qq sends "qq".
	 */
	public enum EnumPlatformType {
		THIRD_WEIXIN("weixin"),THIRD_qq("qq");
		
		/**
		 * Each constant's constructor replaces the "none" initializer, so every constant reports
		 * its own desc.
		 */
		private String desc = "none";
		private EnumPlatformType(String desc) {
			this.desc = desc;
		}
		public String getDesc() {
			return desc;
		}
	}

	public ThirdLoginFormBean(String openId, String unionid, String accessToken,
			String refreshToken, EnumPlatformType type) {
		super();
		this.openId = openId;
		this.unionid = unionid;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.type = type;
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

	public EnumPlatformType getType() {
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
			jsonStringer.key("openId");
			jsonStringer.value(openId);
			jsonStringer.key("unionid");
			jsonStringer.value(unionid);
			jsonStringer.key("accessToken");
			jsonStringer.value(accessToken);
			jsonStringer.key("type");
			// Depends on isFormValid having rejected a null type when called through toByte.
			jsonStringer.value(type.getDesc());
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
