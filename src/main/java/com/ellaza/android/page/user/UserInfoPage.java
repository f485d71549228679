/*
 * User info page inside the main container, shown by UserInfoViewer. When a page it opened with
 * request code 12 returns while the user is no longer logged in, it passes that result on, leaves,
 * and then opens UserLoginPage with request code 10.
 */
package com.ellaza.android.page.user;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserInfoViewer;

@PageSetting(UserInfoViewer.class)
public class UserInfoPage extends MainContainerPage {

	/**
	 * Holds the nickname in the bundle; unlike the UserModePageData subclasses, setting it does
	 * not call change().
	 */
	public static class NicknameData extends PageData {

		private static final String NICKNAME_KEY = "user_nickname";

		public String getNickname() {
			return getBundle().getString(NICKNAME_KEY);
		}

		public void setNickname(String nickname) {
			getBundle().putString(NICKNAME_KEY, nickname);
		}

	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		if (requestCode == 12) {
			// Only the logged-out case is handled; if the user is still logged in, the result is
			// dropped and this page stays open.
			if(!LoginInfoManager.getInstance().isLogin()){
				setResult(Activity.RESULT_OK, data);
				skip();
				// Posting to the handler defers opening the login page until after skip() and this
				// callback have returned.
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						PageManager.goForResult(new UserLoginPage(), 10);
					}
				}); // 再跳到登录页
			}
		}
	}
}
