/*
 * Page for finding a user account, shown by UserFindViewer. Its page data keeps the account in the
 * bundle and maps null to an empty string both when storing and when reading.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserFindViewer;

@PageSetting(UserFindViewer.class)
public class UserFindPage extends AbsLoginPage {

	public static class AccountPageData extends UserModePageData {
		
		private static final String ACCOUNT_KEY = "DATA_KEY_PARAM_ACCOUNT";

		public String getAccount() {
			String account = getBundle().getString(ACCOUNT_KEY);
			if(account == null) {
				return "";
			}
			return account;
		}

		/**
		 * Calls change() so that getChangeMetrics in UserModePageData reports this page's own
		 * changes instead of the previous page's.
		 */
		public void setAccount(String account) {
			if (account == null) {
				account = "";
			}
			getBundle().putString(ACCOUNT_KEY, account);
			change();
		}
	}

	@Override
	public AccountPageData getPageData() {
		return (AccountPageData) super.getPageData();
	}
	
}
