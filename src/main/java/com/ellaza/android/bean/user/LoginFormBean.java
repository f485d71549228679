package com.ellaza.android.bean.user;

import com.ellaza.android.util.validator.FormValidator;

public class LoginFormBean {

	private String account = null;
	private String password = null;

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
		// account must not be null and is lower-cased here. The password is kept exactly as given.
		this.account = account.toLowerCase();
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
	 * 检验账号
	 */
	public int checkAccount() {
		return FormValidator.checkLoginAccount(account);
	}

	/**
	 * 检验密码
	 */
	public int checkPassword() {
		return FormValidator.checkPassword(password);
	}

	/**
	 * 检验所有项
	 */
	public int[] checkAll() {
		// The result order is fixed: [account code, password code].
		int[] codeResult = new int[] {
				checkAccount(),
				checkPassword()
		};
		return codeResult;
	}
}
