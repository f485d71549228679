/*
 * Single-top login page shown by UserLoginViewer. When a page it started with request code 10
 * finishes with RESULT_OK, it forwards that data as its own OK result and leaves; any other result
 * keeps it open.
 */
package com.ellaza.android.page.user;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.viewer.user.UserLoginViewer;

/**
 * 用户登录页面
 */
@PageSetting(value = UserLoginViewer.class, flag = BasePage.FLAG_SINGLE_TOP)
public class UserLoginPage extends AbsLoginPage {

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		if (requestCode == 10) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, data);
				skip();
			}
		}
	}

	@Override
	public UserModePageData getPageData() {
		return super.getPageData();
	}

}
