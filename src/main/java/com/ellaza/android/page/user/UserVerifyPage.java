/*
 * Single-top verification page shown by UserVerifyViewer. Its data holds the account, the password
 * and a mode int in the bundle, and each setter calls change(). isLoginVerify reads the mode, so
 * it depends on setMode having run first.
 */
package com.ellaza.android.page.user;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.viewer.user.UserVerifyViewer;

/**
 * 校验页
 */
@PageSetting(flag = BasePage.FLAG_SINGLE_TOP, value = UserVerifyViewer.class)
public class UserVerifyPage extends AbsLoginPage {

	public static class VerifyPageData extends UserModePageData {

		private static final String ACCOUNT_KEY = "account";
		private static final String PASSWORD_KEY = "password";
		private static final String MODE_KEY = "mode";

		public String getAccount() {
			return getBundle().getString(ACCOUNT_KEY);
		}

		public String getPassword() {
			return getBundle().getString(PASSWORD_KEY);
		}

		public int getMode() {
			// Returns 0 when no mode has been set.
			return getBundle().getInt(MODE_KEY, 0);
		}

		public void setAccount(@NonNull String account) {
			getBundle().putString(ACCOUNT_KEY, account);
			change();
		}

		public void setPassword(@NonNull String password) {
			getBundle().putString(PASSWORD_KEY, password);
			change();
		}

		public void setMode(@NonNull int mode) {
			getBundle().putInt(MODE_KEY, mode);
			change();
		}

	}

	public boolean isLoginVerify(){
		// Goes through getPageData, which casts, so the page data must be a VerifyPageData.
		final int mode = getPageData().getMode();
		// True only for modes 111 and 112; any other value, including the unset default of 0,
		// gives false.
		return mode == 111 || mode == 112;
	}
	
	@Override
	public VerifyPageData getPageData() {
		return (VerifyPageData) super.getPageData();
	}
}
