/*
 * Maps an account string to a numeric type (phone, email or invalid) using AccountValidator, and
 * maps that type to the string keys for the account, its verification code, the old account and
 * the old code. getAccountType is the entry point, and its result is passed to the four key
 * lookups. Each lookup falls back to the "unkonwn" constant for any other int, including
 * INVALID_TYPE. The class holds only constants and static methods, so there is no shared state and
 * no required call order.
 */
package com.ellaza.android.util.login;

public class AccountType {

	// <editor-fold desc="账户类型">
	public static final int INVALID_TYPE = -1;
	public static final int MOBILE_TYPE = 0;
	public static final int EMAIL_TYPE = 1;
	// </editor-fold>

	// <editor-fold desc="报错码">
	public static final int ERROR_CODE_111 = 111;
	public static final int ERROR_CODE_112 = 112;
	public static final int ERROR_CODE_113 = 113;
	public static final int ERROR_CODE_150 = 150;
	public static final int ERROR_CODE_151 = 151;
	public static final int ERROR_CODE_152 = 152;
	public static final int ERROR_CODE_153 = 153;
	public static final int ERROR_CODE_154 = 154;
	// </editor-fold>

	// <editor-fold desc="报错码">
	public static final int ERROR_CODE_213 = 213;
	public static final int ERROR_CODE_214 = 214;
	public static final int ERROR_CODE_215 = 215;
	public static final int ERROR_CODE_216 = 216;
	// </editor-fold>

	// <editor-fold desc="账户类型key">
	public static final String UNKNOWN_KEY = "unkonwn";
	public static final String MOBILE_KEY = "mobile";
	public static final String EMAIL_KEY = "email";
	// </editor-fold>

	// <editor-fold desc="验证码key">
	public static final String UNKNOWN_CODE_KEY = "unkonwn";
	public static final String SMS_CODE_KEY = "smsCode";
	public static final String VERIFY_CODE_KEY = "verifyCode";
	// </editor-fold>

	// <editor-fold desc="旧账号及旧验证码key">
	public static final String OLD_MOBILE_KEY = "oldMobile";
	public static final String OLD_EMAIL_KEY = "oldEmail";
	public static final String OLD_SMS_CODE_KEY = "oldSmsCode";
	public static final String OLD_VERIFY_CODE_KEY = "oldVerifyCode";
	// </editor-fold>

	/**
	 * 功能描述：返回账户类型
	 * 
	 * @param account
	 * @return
	 */
	public static int getAccountType(String account) {
		// Phone is tested first and email only if that fails; an 11-digit string contains no '@',
		// so no input can pass both checks.
		boolean mobile = AccountValidator.isPhone(account);
		boolean email = false;
		if (!mobile) {
			email = AccountValidator.isEmail(account);
		}

		return mobile ? MOBILE_TYPE : (email ? EMAIL_TYPE : INVALID_TYPE);
	}

	/**
	 * 功能描述：返回账户key
	 * 
	 * @param type
	 * @return
	 */
	public static String getAccountKey(int type) {
		switch (type) {
		case MOBILE_TYPE:
			return MOBILE_KEY;
		case EMAIL_TYPE:
			return EMAIL_KEY;
		default:
			break;
		}
		return UNKNOWN_KEY;
	}

	/**
	 * 功能描述：返回验证码key
	 * 
	 * @param type
	 * @return
	 */
	public static String getCodeKey(int type) {
		switch (type) {
		case MOBILE_TYPE:
			return SMS_CODE_KEY;
		case EMAIL_TYPE:
			return VERIFY_CODE_KEY;
		default:
			break;
		}
		return UNKNOWN_CODE_KEY;
	}

	/**
	 * 功能描述：返回旧账户key
	 * 
	 * @param type
	 * @return
	 */
	public static String getOldAccountKey(int type) {
		// The fallback here is UNKNOWN_KEY, which has the same text as the UNKNOWN_CODE_KEY
		// returned by getOldCodeKey.
		switch (type) {
		case MOBILE_TYPE:
			return OLD_MOBILE_KEY;
		case EMAIL_TYPE:
			return OLD_EMAIL_KEY;
		default:
			break;
		}
		return UNKNOWN_KEY;
	}

	/**
	 * 功能描述：返回旧验证码key
	 * 
	 * @param type
	 * @return
	 */
	public static String getOldCodeKey(int type) {
		switch (type) {
		case MOBILE_TYPE:
			return OLD_SMS_CODE_KEY;
		case EMAIL_TYPE:
			return OLD_VERIFY_CODE_KEY;
		default:
			break;
		}
		return UNKNOWN_CODE_KEY;
	}

}
