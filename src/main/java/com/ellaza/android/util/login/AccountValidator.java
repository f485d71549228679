/*
 * Static format checks for login input: accounts (phone or email), phone numbers, passwords and a
 * pair of entered accounts, plus masking of an account for display. The int validators return
 * RESULT_OK or one of the negative ERROR_ codes, while isPhone, isEmail and isAsciiOnly return
 * booleans. maskAccount reuses isPhone and isEmail to choose its masking rule. Phone means exactly
 * 11 digits 0-9, and email means a string containing an '@', with no further check on the domain
 * or the characters.
 */
package com.ellaza.android.util.login;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;

/**
 * 
 * @function Email邮箱格式检测 、手机电话合法性检测
 * 
 */
public class AccountValidator {

	public static final int RESULT_OK = 0;

	public static final int ERROR_EMPTY = -10;
	public static final int ERROR_FORMAT = -11;

	public static final int ERROR_EMPTY_PAIR = -20;
	public static final int ERROR_TOO_SHORT = -21;
	public static final int ERROR_MISMATCH = -22;
	public static final int ERROR_TOO_LONG = -23;

	/**
	 * Returns ERROR_EMPTY for empty input and ERROR_FORMAT for a single character. Otherwise it
	 * returns RESULT_OK when the string contains an '@' or is exactly 11 digits; for example,
	 * "abc" gives ERROR_FORMAT and "x@y" gives RESULT_OK.
	 */
	public static int validateAccount(String account) {

		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE))
			Log.d(LogTag.USER_CENTER, " -->> " + "检查账号合法性");

		if (StringUtil.isNull(account)) {
			return ERROR_EMPTY;
		}
		if (account.length() <= 1) {
			return ERROR_FORMAT;
		}
		boolean emailFormat = account.matches("^.*@.*$");
		boolean phoneFormat = account.matches("^[0-9]{11}$");

		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE))
			Log.d(LogTag.USER_CENTER, "emailFormat -->> " + emailFormat);
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE))
			Log.d(LogTag.USER_CENTER, "phoneFormat -->> " + phoneFormat);

		if (emailFormat || phoneFormat) {
			return RESULT_OK;
		}
		return ERROR_FORMAT;

	}

	/**
	 * 功能描述：比较是否意为相同账号
	 * 
	 * @param account1
	 * @param account2
	 * @return
	 */
	public static int checkSameAccount(String account1, String account2) {
		if (StringUtil.isNull(account1) || StringUtil.isNull(account2)) {
			return ERROR_EMPTY_PAIR;
		}
		if (!account1.equals(account2)) {
			return ERROR_MISMATCH;
		} else {
			return RESULT_OK;
		}
	}

	/**
	 * 仅判断非空 长度 email格式
	 * 
	 * @功能 邮箱地址合法性检测
	 * @param email
	 *            the email
	 * @return true, if is email
	 */
	public static boolean isEmail(String email) {

		// Requires more than three characters and an '@' anywhere, so "a@b" (3 characters) is
		// rejected and "a@bc" passes.
		if (StringUtil.isNull(email)) {
			return false;
		} else if (email.length() <= 3) {
			return false;
		} else {
			return email.matches("^.*@.*$");
		}

	}

	/**
	 * 用正则表达式检测全角字符<br>
	 * 全角字符unicode编码从65281~65374 （十六进制 0xFF01 ~ 0xFF5E ），<br>
	 * 全角空格为12288
	 */
	public static boolean isAsciiOnly(String str) {
		if (StringUtil.isNull(str)) {
			return false;
		} else {
			// Accepts only characters from U+0000 to U+00FF, so any full-width character or the
			// ideographic space fails the match; input that StringUtil.isNull reports returns
			// false before the regex runs.
			return str.matches("^[\\x00-\\xff]*$");
		}

	}

	/**
	 * 仅判断非空 长度 手机号
	 * 
	 * @function 手机电话合法性检测
	 * 
	 * @return true, if is phone
	 */
	public static boolean isPhone(String phone) {
		if (StringUtil.isNull(phone)) {
			return false;
		} else if (phone.length() <= 1) {
			return false;
		} else {
			// The regex alone requires exactly eleven digits 0-9, with no spaces, signs or
			// separators, so it already covers the length check above.
			return phone.matches("^[0-9]{11}$");
		}

	}

	/**
	 * 功能描述：密码合法检测
	 * 
	 * @param password
	 * @return
	 */
	public static int validatePassword(String password) {
		// Empty input reports ERROR_EMPTY_PAIR, not ERROR_EMPTY. The accepted length is 6 to 20
		// characters inclusive, so 5 characters give ERROR_TOO_SHORT and 21 give ERROR_TOO_LONG.
		if (StringUtil.isNull(password)) {
			return ERROR_EMPTY_PAIR;
		}
		if (password.length() < 6) {
			return ERROR_TOO_SHORT;
		}
		if (password.length() > 20) {
			return ERROR_TOO_LONG;
		}
		return RESULT_OK;
	}

	/**
	 * 功能描述：校验手机号码
	 * 
	 * @param phone
	 * @return
	 */
	public static int validatePhone(String phone) {
		if (StringUtil.isNull(phone)) {
			return ERROR_EMPTY;
		}
		// Unlike validateAccount, there is no single-character check here; the 11-digit regex
		// alone decides.
		boolean phoneFormat = phone.matches("^[0-9]{11}$");

		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE))
			Log.d(LogTag.USER_CENTER, "phoneFormat -->> " + phoneFormat);
		if (phoneFormat) {
			return RESULT_OK;
		}
		return ERROR_FORMAT;

	}

	/**
	 * 功能描述：屏蔽账户
	 * 
	 * @param account
	 * @return
	 */
	public static @NonNull
	String maskAccount(@NonNull
	String account) {
		StringBuffer src = new StringBuffer(account);
		StringBuffer dst = new StringBuffer();
		if (isPhone(account)) {
			// isPhone guarantees 11 characters, so this replaces indexes 3 to 6 and keeps the
			// first three and last four digits: "12345678901" becomes "123****8901".
			src = src.replace(3, account.length() - 4, "****");
			dst.append(src);
		} else if (isEmail(account)) {
			// Splits at the first '@'. Everything after it, including any further '@', is kept
			// unmasked as the domain part.
			int position = account.indexOf("@");
			String user = account.substring(0, position);
			String sub = account.substring(position + 1, account.length());
			int length = user.length();
			if (length <= 2) {
				dst.append(user, 0, Math.min(1, length));
				dst.append("******");
				dst.append("@");
				dst.append(sub);
			} else if (length == 3) {
				dst.append(user.charAt(0));
				dst.append("******");
				dst.append(user.charAt(2));
				dst.append("@");
				dst.append(sub);
			} else if (length >= 4) {
				dst.append(user.charAt(0));
				dst.append(user.charAt(1));
				dst.append("******");
				dst.append(user.charAt(position - 1));
				dst.append("@");
				dst.append(sub);
			}
		} else {
			// Strings that are neither a phone number nor an email are returned unchanged.
			dst.append(account);
		}
		return dst.toString();
	}

}
