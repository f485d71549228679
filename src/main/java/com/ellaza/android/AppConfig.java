package com.ellaza.android;

/**
 * Settings of the account requests: the captcha type and client product of a captcha request, and
 * the auto-login flag of the password login form.
 */
public class AppConfig {

	/** Captcha type of the login captcha (the "type" query parameter). */
	public static final int CAPTCHA_TYPE = 1;

	/** The client product, the same one every user form sends. */
	public static final String CLIENT_TYPE = AppConstants.androidTrinity;

	/** Auto-login flag of the password login: off, the form's default. */
	public static final int LOGIN_TYPE = 0;
}
