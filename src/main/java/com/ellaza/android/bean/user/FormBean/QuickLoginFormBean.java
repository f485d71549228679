/*
 * Carries a mobile number, SMS code and auto-login flag for SMS-code login, and serializes them
 * through the base toByte. isFormValid needs a non-empty mobile and code. checkAccount runs the
 * separate AccountValidator rule on the mobile.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.login.AccountValidator;

import org.json.JSONException;
import org.json.JSONStringer;

public class QuickLoginFormBean extends AbsFormBean {
	
	private String mobile = null;
	
	private String smsCode = null;
	
	/**
	 * Written as a JSON number under the autoLogin key, and 0 unless set.
	 */
	private int autoLogin = 0;

	/**
	 * The product argument is not stored. toJsonString writes the inherited shared product.
	 */
	public QuickLoginFormBean(String mobile, String smsCode, String product,
			int autoLogin) {
		super();
		this.mobile = mobile;
		this.smsCode = smsCode;
		this.autoLogin = autoLogin;
	}

	public QuickLoginFormBean() {
		super();
	}

	public int checkAccount() {
		return AccountValidator.validateAccount(mobile);
	}

	public int getAutoLogin() {
		return autoLogin;
	}

	/**手机号*/
	public String getMobile() {
		return mobile;
	}
	
	/**手机验证码*/
	public String getSmsCode() {
		return smsCode;
	}
	
	@Override
	public boolean isFormValid() {
		return !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(smsCode);
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
	
	@Override
	protected String toJsonString() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("mobile");
			jsonStringer.value(mobile);
			jsonStringer.key("smsCode");
			jsonStringer.value(smsCode);
			jsonStringer.key("autoLogin");
			jsonStringer.value(autoLogin);
			jsonStringer.key("product");
			jsonStringer.value(product);
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStringer.toString();
	}
	
	@Override
	public String toString() {
		return "QuickLoginFormBean{" +
				"mobile='" + mobile + '\'' +
				", smsCode='" + smsCode + '\'' +
				", autoLogin=" + autoLogin +
				", product='" + product + '\'' +
				'}';
	}
}
