/*
 * Single-top registration page shown by UserRegisterViewer. Its page data is the plain
 * UserModePageData, with no fields of its own.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.viewer.user.UserRegisterViewer;

/**
 * 注册
 */
@PageSetting(flag = BasePage.FLAG_SINGLE_TOP, value = UserRegisterViewer.class)
public class UserRegisterPage extends AbsLoginPage {

	@Override
	public UserModePageData getPageData() {
		return super.getPageData();
	}

}
