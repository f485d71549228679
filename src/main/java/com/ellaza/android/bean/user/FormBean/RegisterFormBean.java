/*
 * Holds the account and password of a registration form. The account is lowercased on set and
 * classed as email or phone by whether it contains "@". checkAll returns the account check at
 * index 0 and the password check at index 1, both from AccountValidator.
 */
package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.util.login.AccountValidator;

public class RegisterFormBean {
	public static final int ACCOUNT_TYPE_EMAIL = 4096;
	public static final int ACCOUNT_TYPE_PHONE = 4097;
	
	private String account = null;
	
	private String password = null;
	
	public int checkAccount() {
		return AccountValidator.validatePhone(account);
	}

	public int[] checkAll() {
		int[] results = new int[2];
		results[0] = checkAccount();
		results[1] = checkPassword();
		return results;
	}
	
	public int checkPassword(){
		return AccountValidator.validatePassword(password);
	}
	
	/** 电话号码或者邮箱地址 */
	public String getAccount() {
		return account;
	}
	
	public int getAccountType() {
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

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		if (getAccountType() == ACCOUNT_TYPE_PHONE) {
			return getAccount();
		}
		return null;
	}
	
	/**手机号或者邮箱地址*/
	public void setAccount(String account) {
		this.account = account.toLowerCase();
	}


	public void setPassword(String password) {
		this.password = password;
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
