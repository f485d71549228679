/*
 * Nickname editing page shown by UserNickNameViewer; its data keeps the nickname under a bundle
 * key.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserNickNameViewer;

@PageSetting(UserNickNameViewer.class)
public class UserNickNamePage extends AbsLoginPage {

	public static class NickNamePageData extends UserModePageData{
		
		private static final String NICKNAME_KEY = "user_nickname";
		
		public String getNickname() {
			return getBundle().getString(NICKNAME_KEY);
		}
		
		/**
		 * Does not call change(), so until some other call marks the data changed,
		 * getChangeMetrics still returns the previous page's metrics.
		 */
		public void setNickname(String nickname) {
			getBundle().putString(NICKNAME_KEY, nickname);
		}
		
	}

	@Override
	public NickNamePageData getPageData() {
		return (NickNamePageData) super.getPageData();
	}
	
}
