/*
 * Holds a forgot-password form's account, lowercased on entry, classes it as email or phone by
 * whether it contains "@", and validates it with FormValidator's login-account check.
 */
package com.ellaza.android.bean.user;

import com.ellaza.android.util.validator.FormValidator;

public class ForgotPasswordFormBean {

	public static final int ACCOUNT_TYPE_EMAIL = 4096;
	public static final int ACCOUNT_TYPE_PHONE = 4097;

	private String account = null;

	/**
	 * 转换账号类型
	 */
	public static String translateAccountType(int type) {
		String typeName = "unknown";
		switch (type) {
		case ACCOUNT_TYPE_EMAIL:
			typeName = "email";
			break;
		case ACCOUNT_TYPE_PHONE:
			typeName = "phone";
			break;
		}
		return typeName;
	}

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @param account
	 *            the account to set
	 */
	public void setAccount(String account) {
		this.account = account.toLowerCase();
	}

	/**
	 * 自动判断账号类型
	 */
	public int getAccountType() {
		// Needs setAccount called first, or contains throws on the null field; any account without
		// "@" counts as phone.
		return getAccount().contains("@") ? ACCOUNT_TYPE_EMAIL : ACCOUNT_TYPE_PHONE;
	}

	/**
	 * 获得邮箱，前提是账号为邮箱
	 */
	public String getEmail() {
		return getAccountType() == ACCOUNT_TYPE_EMAIL ? getAccount() : null;
	}

	/**
	 * 获得手机，前提是账号为手机
	 */
	public String getPhone() {
		return getAccountType() == ACCOUNT_TYPE_PHONE ? getAccount() : null;
	}

	/**
	 * 检验账号
	 */
	public int checkAccount() {
		return FormValidator.checkLoginAccount(account);
	}

	/**
	 * 检验所有项
	 */
	public int[] checkAll() {
		// Single-element array whose index 0 is the account check code.
		int[] codeResult = new int[] {
			checkAccount()
		};
		return codeResult;
	}
}
