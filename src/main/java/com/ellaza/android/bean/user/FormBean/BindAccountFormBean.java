/*
 * Holds the fields for binding an account and serializes them through the base toByte. Validation
 * needs accountType, account, token, type and authCode. When type is "changeBind" it also needs
 * the old account and old code, and toJsonString then adds them. The key names for the account and
 * code fields come from AccountType, chosen by accountType.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.login.AccountType;

import org.json.JSONException;
import org.json.JSONStringer;

public class BindAccountFormBean extends AbsFormBean {
	/**
	 * -1 marks an unset account type, and isFormValid rejects it. The value also picks the JSON
	 * key names.
	 */
	private  int accountType = -1;
	private String account;
	private String token;
	private String type;
	private String authCode;
	private String oldAccount;
	private String oldAuthCode;

	public BindAccountFormBean(int accountType, String account, String token,
			String type, String authCode, String oldAccount, String oldAuthCode) {
		
		this.accountType = accountType;
		this.account = account;
		this.token = token;
		this.type = type;
		this.authCode = authCode;
		this.oldAccount = oldAccount;
		this.oldAuthCode = oldAuthCode;
	}

	/**
	 * Sets the old fields to empty strings. A "changeBind" form built here fails isFormValid until
	 * both old fields are set.
	 */
	public BindAccountFormBean(int accountType, String account, String token,
			String type, String authCode) {
		super();
		this.accountType = accountType;
		this.account = account;
		this.token = token;
		this.type = type;
		this.authCode = authCode;
		oldAccount = "";
		oldAuthCode = "";
	}
	
	/**
	 * Leaves accountType at -1 and every string null. The setters must fill the form before toByte
	 * returns any bytes.
	 */
	public BindAccountFormBean() {
		super();
	}
	
	/**手机号或邮箱地址*/
	public String getAccount() {
		return account;
	}

	/**验证码*/
	public String getAuthCode() {
		return authCode;
	}

	/**旧的手机号或者邮箱*/
	public String getOldAccount() {
		return oldAccount;
	}

	/**旧的验证码*/
	public String getOldAuthCode() {
		return oldAuthCode;
	}

	/**用户凭证*/
	public String getToken() {
		return token;
	}

	/**类型*/
	public String getType() {
		return type;
	}

	/**
	 * Checks the fields every bind type needs. An empty string fails the same as null.
	 */
	private boolean isBindAccountFormValid() {
		return accountType != -1 &&  !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(type)
				&& !TextUtils.isEmpty(authCode);
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setOldAccount(String oldAccount) {
		this.oldAccount = oldAccount;
	}

	public void setOldAuthCode(String oldAuthCode) {
		this.oldAuthCode = oldAuthCode;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	@Override
	public boolean isFormValid() {
		boolean isFormValid = isBindAccountFormValid();
		if (isFormValid) {
			// Reached only after isBindAccountFormValid has passed, so type is non-empty and
			// equals cannot meet a null type.
			if (type.equals("changeBind")) {
				if (TextUtils.isEmpty(oldAccount) || TextUtils.isEmpty(oldAuthCode)) {
					isFormValid = false;
				}
			}
		}
		return isFormValid;
	}
	
	@Override
	protected String toJsonString() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			// The key name comes from AccountType for this accountType rather than being a fixed
			// string.
			jsonStringer.key(AccountType.getAccountKey(accountType));
			jsonStringer.value(account);
			jsonStringer.key("token");
			jsonStringer.value(token);
			jsonStringer.key("type");
			jsonStringer.value(type);
			jsonStringer.key(AccountType.getCodeKey(accountType));
			jsonStringer.value(authCode);
			// "changeBind",此时需要上传老账号
			if (type.equals("changeBind")) {
				jsonStringer.key(AccountType.getOldAccountKey(accountType));
				jsonStringer.value(oldAccount);
				jsonStringer.key(AccountType.getOldCodeKey(accountType));
				jsonStringer.value(oldAuthCode);
			}
			jsonStringer.key("product");
			jsonStringer.value(product);
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException is only printed, and the stringer's toString() is returned anyway.
		return jsonStringer.toString();
	}
}
