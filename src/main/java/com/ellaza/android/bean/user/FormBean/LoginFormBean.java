/*
 * Carries the login name, password, auto-login flag and optional captcha for a password login. The
 * check methods delegate to AccountValidator and return its int results. isFormValid only requires
 * a non-empty name and password before toByte serializes the form.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.login.AccountValidator;

import org.json.JSONException;
import org.json.JSONStringer;

public class LoginFormBean extends AbsFormBean {
	private String loginName = null;
	
	private String password = null;
	
	/**
	 * Kept on the form and shown by toString, but toJsonString writes no autoLogin key.
	 */
	private int autoLogin = 0;
	
	private String captcha = null;

	/**
	 * The product argument is not stored. The JSON uses the inherited shared product.
	 */
	public LoginFormBean(String loginName, String password, String product, int autoLogin, String captcha) {
		super();
		this.loginName = loginName;
		this.password = password;
		this.autoLogin = autoLogin;
		this.captcha = captcha;
	}

	public LoginFormBean() {
		super();
	}

	public int checkAccount() {
		return AccountValidator.validateAccount(loginName);
	}

	/**
	 * Index 0 holds the account check and index 1 the password check.
	 */
	public int[] checkAll() {
		return new int[] { checkAccount(), checkPassword() };
	}

	public int checkPassword() {
		return AccountValidator.validatePassword(password);
	}

	
	public int getAutoLogin() {
		return autoLogin;
	}

	public String getCaptcha() {
		return captcha;
	}

	/**手机号或者email*/
	public String getLoginName() {
		return loginName;
	}
	
	/**密码*/
	public String getPassword() {
		return password;
	}
	
	@Override
	public boolean isFormValid() {
		return !TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(password);
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	@Override
	protected String toJsonString() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("loginName");
			jsonStringer.value(loginName);
			jsonStringer.key("password");
			jsonStringer.value(password);
			jsonStringer.key("product");
			jsonStringer.value(product);
			// The captcha key is written only when a captcha is present. Without one, the object
			// has just loginName, password and product.
			if (!TextUtils.isEmpty(captcha)){
				jsonStringer.key("captcha");
				jsonStringer.value(captcha);
			}
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStringer.toString();
	}
	
	@Override
	public String toString() {
		return "LoginFormBean{" +
				"loginName='" + loginName + '\'' +
				", password='" + password + '\'' +
				", product='" + product + '\'' +
				", autoLogin=" + autoLogin +
				", captcha='" + captcha + '\'' +
				'}';
	}
}
