/*
 * Immutable record of a logged-in user, holding the account, token, user id and login type, all
 * fixed in the constructor. classifyAccount derives a login type from an account string with
 * AccountValidator. It uses its own codes (100, 200, 300), which differ from AccountType's 0, 1
 * and -1. getEncodedUserToken returns the token form-URL-encoded.
 */
package com.ellaza.android.util.login;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserInfo implements Cloneable {

	public static final int TYPE_PHONE = 100;
	public static final int TYPE_EMAIL = 200;
	public static final int TYPE_UNKNOWN = 300;
	public static final int TYPE_RESERVED = 400;

	private final String account;
	private final String userToken;
	private final String userId;
	private final int loginType;

	public UserInfo(String account, String userToken, String userId, int loginType) {
		this.account = account;
		this.userToken = userToken;
		this.userId = userId;
		this.loginType = loginType;
	}

	public static int classifyAccount(String account) {

		// Null or empty input is TYPE_UNKNOWN, and phone is tested before email: "12345678901"
		// gives TYPE_PHONE and "a@bc" gives TYPE_EMAIL.
		if (TextUtils.isEmpty(account)) {
			return TYPE_UNKNOWN;
		}

		// 正则校验
		if (AccountValidator.isPhone(account)) {
			return TYPE_PHONE;
		}

		if (AccountValidator.isEmail(account)) {
			return TYPE_EMAIL;
		}

		return TYPE_UNKNOWN;
	}

	/**
	 * 返回当前对象的一浅拷贝
	 */
	@Override
	public UserInfo clone() {
		UserInfo clone = new UserInfo("", "", "", TYPE_UNKNOWN);
		try {

			// Object.clone succeeds because the class implements Cloneable, so the blank instance
			// above is only a fallback. The copy shares the same final field values.
			clone = (UserInfo) super.clone();

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}

	/**
	 * 功能描述：获取账户
	 * 
	 * @return
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * 功能描述：获取登录类型
	 * 
	 * @return
	 */
	public int getLoginType() {
		return loginType;
	}

	/**
	 * 功能描述：获取用户ID
	 * 
	 * @return
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 功能描述：获取原始的userToken
	 * 
	 * @return
	 */
	public String getUserToken() {
		return userToken;
	}

	/**
	 * 功能描述：取得经过UTF-8 URL编码后的userToken
	 * 
	 * @return
	 */
	public String getEncodedUserToken() {

		if (userToken != null) {
			try {
				// Uses form encoding, so "a b+c" becomes "a+b%2Bc"; a null token yields "".
				return URLEncoder.encode(userToken, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return "";
	}

	@Override
	public String toString() {
		return "UserInfoBean [account=" + account + ", userToken=" + userToken + ", userId=" + userId
					+ ", loginType=" + loginType + "]";
	}

}
