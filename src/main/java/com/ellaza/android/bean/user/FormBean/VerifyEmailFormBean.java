/*
 * Carries an email and a verification code, and counts the form valid only when both are
 * non-empty. It writes them, with the inherited product value, into one JSON object. The account
 * check is kept apart from isFormValid and returns the validator's int result.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.login.AccountValidator;

import org.json.JSONException;
import org.json.JSONStringer;

public class VerifyEmailFormBean extends AbsFormBean {
	
	private String email;
	private String verifyCode;
	

	public VerifyEmailFormBean(String email, String verifyCode) {
		super();
		this.email = email;
		this.verifyCode = verifyCode;
	}

	/**
	 * Passes the email to the shared account validator; the meaning of the returned int is defined
	 * there.
	 */
	public int checkAccount() {
		return AccountValidator.validateAccount(email);
	}

	public String getEmail() {
		return email;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	@Override
	public boolean isFormValid() {
		return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(verifyCode);
	}

	@Override
	protected String toJsonString() {
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.object();
			stringer.key("email");
			stringer.value(email);
			stringer.key("verifyCode");
			stringer.value(verifyCode);
			stringer.key("product");
			stringer.value(product);
			stringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stringer.toString();
	}
}
