package com.ellaza.android.util;

/**
 * Called by NaviDataController before each user-info request. SsoRequest.buildRequest already
 * puts the login token, device and version headers on every request, so nothing is left to do
 * here.
 */
public class UserRequestUtil {

	private UserRequestUtil() {
	}

	public static void prepareRequest() {
	}
}
