/*
 * Holds a signed-in user's account, authentication token and user id for business requests; the
 * fields are final and set only here.
 */
package com.ellaza.android.bean.user;

public class UserInfoBean {

	// 用户登录账号
	private final String account;
	// 用于身份认证的TOKEN
	private final String userToken;
	// 用于业务请求的USERID
	private final String userId;

	/**
	 * A new token or id needs a new instance, since no setters exist.
	 */
	public UserInfoBean(String account, String userToken, String userId) {
		this.account = account;
		this.userToken = userToken;
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		return "UserInfoBean [account=" + account + ", userToken=" + userToken + ", userId=" + userId
				+ "]";
	}

}
