/*
 * Holds the account, current password, new password and its confirmation for a change-password
 * screen. Each field has a check method that delegates to AccountValidator. The account is
 * lowercased on set and classed as email or phone by whether it contains "@", and getEmail and
 * getPhone rely on the same rule. The class builds no request body itself.
 */
package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.util.login.AccountValidator;

public class ModifyFormBean {
	public static final int ACCOUNT_TYPE_EMAIL = 4096;
	public static final int ACCOUNT_TYPE_PHONE = 4097;
	
	private String account = null;
	
	private String password = null;
	
	private String newPassword = null;
	
	private String confirmPassword = null;

	public int checkAccount() {
		// Checks the account with AccountValidator's phone rule rather than validateAccount.
		return AccountValidator.validatePhone(account);
	}

	/**
	 * Index 0 is the account check and index 1 the current password. The new password and its
	 * confirmation need their own calls.
	 */
	public int[] checkAll() {
		int[] results = new int[2];
		results[0] = checkAccount();
		results[1] = checkPassword();
		return results;
	}
	
	public int checkConfirmPassword(){
		return AccountValidator.validatePassword(confirmPassword);
	}
	
	public int checkEqualsPassword(){
		// Compares the new password with its confirmation through
		// AccountValidator.checkSameAccount.
		return AccountValidator.checkSameAccount(newPassword, confirmPassword);
	}
	
	public int checkNewPassword(){
		return AccountValidator.validatePassword(newPassword);
	}
	
	public int checkPassword(){
		return AccountValidator.validatePassword(password);
	}
	
	/**电话号码或者邮箱地址*/
	public String getAccount() {
		return account;
	}
	
	/**
	 * A null account, as before setAccount is called, throws NullPointerException here and in
	 * getEmail and getPhone.
	 */
	public int getAccountType() {
		if (getAccount().contains("@")) {
			return ACCOUNT_TYPE_EMAIL;
		} else {
			return ACCOUNT_TYPE_PHONE;
		}
	}
	
	public String getConfirmPassword() {
		return confirmPassword;
	}

	public String getEmail() {
		if (getAccountType() == ACCOUNT_TYPE_EMAIL) {
			return getAccount();
		}
		return null;
	}
	
	public String getNewPassword() {
		return newPassword;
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
	
	/**电话号码或者邮箱地址*/
	public void setAccount(String account) {
		this.account = account.toLowerCase();
	}
	
	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}
	
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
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
