package com.ellaza.android.util.validator;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.StringUtil;

import java.util.regex.Pattern;

/**
 * Checks of the user forms. Each check returns VALID or the reason the value is refused.
 */
public class FormValidator {
	public static final int VALID = 0;
	public static final int EMPTY = 1;
	public static final int INVALID = 2;
	public static final int NOT_EQUAL = 3;

	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	/** 6 to 16 letters, digits or ASCII punctuation */
	private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7e]{6,16}");

	/**
	 * A login account is any non-blank name, phone number or e-mail address.
	 */
	public static int checkLoginAccount(String account) {
		return TextUtils.isEmpty(account == null ? null : account.trim()) ? EMPTY : VALID;
	}

	/**
	 * A new account must be a phone number or an e-mail address.
	 */
	public static int checkRegisterAccount(String account) {
		if (TextUtils.isEmpty(account)) {
			return EMPTY;
		}
		return StringUtil.isPhoneNumberValid(account) || EMAIL.matcher(account).matches() ? VALID : INVALID;
	}

	public static int checkPassword(String password) {
		if (TextUtils.isEmpty(password)) {
			return EMPTY;
		}
		return PASSWORD.matcher(password).matches() ? VALID : INVALID;
	}

	public static int checkPasswordsEqual(String password, String confirmPassword) {
		return TextUtils.equals(password, confirmPassword) ? VALID : NOT_EQUAL;
	}
}
