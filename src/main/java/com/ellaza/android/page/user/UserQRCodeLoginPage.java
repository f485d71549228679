package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.viewer.user.UserQRCodeLoginViewer;

/**
 * 二维码登录
 */
@PageSetting(value = UserQRCodeLoginViewer.class, flag = BasePage.FLAG_SINGLE_TOP)
public class UserQRCodeLoginPage extends AbsLoginPage {

}
