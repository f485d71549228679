/*
 * Page for changing the password, shown by UserInfoModifyPasswordViewer, with plain
 * UserModePageData and no fields of its own.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserInfoModifyPasswordViewer;

@PageSetting(UserInfoModifyPasswordViewer.class)
public class UserInfoModifyPasswordPage extends AbsLoginPage {

	@Override
	public UserModePageData getPageData() {
		return super.getPageData();
	}
	
}
