/*
 * Single-top SMS verification login page shown by UserSmsVerifyLoginViewer. Its data stores an
 * account under the same bundle key string that UserFindPage's data uses. Null maps to an empty
 * string both on write and on read, and each set marks the data changed.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.viewer.user.UserSmsVerifyLoginViewer;

@PageSetting(value = UserSmsVerifyLoginViewer.class, flag = BasePage.FLAG_SINGLE_TOP)
public class UserSmsVerifyLoginPage extends AbsLoginPage {

	public static class SmsVerifyPageData extends UserModePageData{

		private static final String ACCOUNT_KEY = "DATA_KEY_PARAM_ACCOUNT";
		
		/**
		 * An absent key reads as "", so callers never receive null.
		 */
		public String getAccount() {
			String account = getBundle().getString(ACCOUNT_KEY);
			if(account == null) {
				return "";
			}
			return account;
		}

		public void setAccount(String account) {
			if (account == null) {
				account = "";
			}
			getBundle().putString(ACCOUNT_KEY, account);
			change();
		}
		
	}
	
	@Override
	public SmsVerifyPageData getPageData() {
		return (SmsVerifyPageData) super.getPageData();
	}
}
