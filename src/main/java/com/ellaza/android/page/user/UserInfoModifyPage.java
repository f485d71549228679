/*
 * Page for editing user info, shown by UserInfoModifyViewer. Its data stores a mode int and the
 * currently bound account in the bundle, and each setter calls change() so the page reports its
 * own change metrics.
 */
package com.ellaza.android.page.user;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserInfoModifyViewer;

@PageSetting(UserInfoModifyViewer.class)
public class UserInfoModifyPage extends AbsLoginPage {

	@Override
	public ModifyPageData getPageData() {
		return (ModifyPageData) super.getPageData();
	}

	public static class ModifyPageData extends UserModePageData {

		private static final String MODE_KEY = "user_info_modify_mode";
		private static final String BIND_ACCOUNT_KEY = "user_info_modify_current_bind_account";

		public String getCurrentBindAccount() {
			// Returns null when no bound account has been set.
			return getBundle().getString(BIND_ACCOUNT_KEY);
		}

		public int getMode() {
			// Bundle.getInt gives 0 when no mode has been stored.
			return getBundle().getInt(MODE_KEY);
		}

		public void setCurrentBindAccount(String bindAccount) {
			getBundle().putString(BIND_ACCOUNT_KEY, bindAccount);
			change();
		}

		public void setMode(@NonNull int mode) {
			getBundle().putInt(MODE_KEY, mode);
			change();
		}

	}
}
