/*
 * Holds a password-change form: account, current password, new password and its confirmation. The
 * account is lowercased on entry and typed as email or phone by whether it contains "@". Each
 * check method hands one field to FormValidator and returns its int code. The account uses the
 * register-account rule, every password field uses the shared password rule, and
 * checkEqualsPassword compares the new password against the confirmation.
 */
package com.ellaza.android.bean.user;

import com.ellaza.android.util.validator.FormValidator;

public class ModifyFormBean {

	public static final int ACCOUNT_TYPE_EMAIL = 4096;
	public static final int ACCOUNT_TYPE_PHONE = 4097;

	private String account = null;
	private String password = null;
	private String newPassword = null;
	private String confirmPassword = null;

	/**
	 * 转换账号类型
	 */
	public static String translateAccountType(int type) {
		// Any int other than the two codes falls through the switch and keeps "unknown".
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
	 * @return the newPassword
	 */
	public String getNewPassword() {
		return newPassword;
	}

	/**
	 * @param newPassword
	 *            the newPassword to set
	 */
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	/**
	 * @return the confirmPassword
	 */
	public String getConfirmPassword() {
		return confirmPassword;
	}

	/**
	 * @param confirmPassword
	 *            the confirmPassword to set
	 */
	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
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
		// Needs an account set first, else contains throws on the null field.
		return getAccount().contains("@") ? ACCOUNT_TYPE_EMAIL : ACCOUNT_TYPE_PHONE;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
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
		return FormValidator.checkRegisterAccount(account);
	}

	/**
	 * 检验密码
	 */
	public int checkPassword() {
		return FormValidator.checkPassword(password);
	}

	/**
	 * 检验新密码
	 */
	public int checkNewPassword() {
		return FormValidator.checkPassword(newPassword);
	}

	/**
	 * 检验确认新密码
	 */
	public int checkConfirmPassword() {
		return FormValidator.checkPassword(confirmPassword);
	}

	/**
	 * 检验新密码和确认新密码是否相同
	 */
	public int checkEqualsPassword() {
		return FormValidator.checkPasswordsEqual(newPassword, confirmPassword);
	}

	/**
	 * 检验所有项
	 */
	public int[] checkAll() {
		// Index 0 holds the account code and index 1 the current-password code; the new-password
		// and equality checks are separate calls.
		int[] codeResult = new int[] {
				checkAccount(),
				checkPassword()
		};
		return codeResult;
	}
}
