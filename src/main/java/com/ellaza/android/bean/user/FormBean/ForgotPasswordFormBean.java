/*
 * Holds the account typed for a forgotten password and lowercases it on set. It classes the
 * account as email or phone by whether it contains "@". getEmail and getPhone return the account
 * only for the matching kind, otherwise null.
 */
package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.util.login.AccountValidator;

public class ForgotPasswordFormBean {
	public static final int ACCOUNT_TYPE_EMAIL = 4096;
	public static final int ACCOUNT_TYPE_PHONE = 4097;
	
	private String account = null;

	public int checkAccount() {
		return AccountValidator.validateAccount(account);
	}

	public int[] checkAll() {
		int[] results = new int[1];
		results[0] = checkAccount();
		return results;
	}

	/**手机号或者邮箱地址*/
	public String getAccount() {
		return account;
	}

	public int getAccountType() {
		// Throws NullPointerException if setAccount was never called, since account starts null.
		if (getAccount().contains("@")) {
			return ACCOUNT_TYPE_EMAIL;
		} else {
			return ACCOUNT_TYPE_PHONE;
		}
	}

	public String getEmail() {
		if (getAccountType() == ACCOUNT_TYPE_EMAIL) {
			return getAccount();
		}
		return null;
	}

	public String getPhone() {
		if (getAccountType() == ACCOUNT_TYPE_PHONE) {
			return getAccount();
		}
		return null;
	}

	public void setAccount(String account) {
		this.account = account.toLowerCase();
	}
	
	public static String translateAccountType(int accountType) {
		switch (accountType) {
		case ACCOUNT_TYPE_EMAIL:
			return "email";
		case ACCOUNT_TYPE_PHONE:
			return "phone";
		default:
			return "unknown";
		}
	}
}
