package com.ellaza.android.page.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.page.UserHands;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The user account from the user centre: the user signs in (the sign-in service's stand-in), sees
 * the account's details, changes the nickname and the bound phone, and signs out. WeChat sign-in
 * says why it can't be used.
 */
public class UserAccountTest extends ProgramTest {

	@Test
	public void signInSeeAndEditTheUserInfo() throws Exception {
		start();
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		UserHands.tapHeader();
		waitForPage(UserLoginPage.class);

		// WeChat is not installed here: the sign-in says so instead of an empty message.
		tap(R.id.iv_third_login);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(EnumResponseCode.RESULT_WEIXIN_LOGIN_UNINSTALL.getMsg(), toast());

		UserHands.signInHere("13800000031");
		waitForPage(UserCenterPage.class);

		// Signed in, the header opens the account's details.
		UserHands.tapHeader();
		waitForPage(UserInfoPage.class);
		waitUntil(() -> "138****0031".equals(text(R.id.tv_user_tel_num)));
		assertEquals("13800000031", text(R.id.tv_user_nickname));
		assertEquals("138****0031", text(R.id.tv_user_tel_num));

		tap(R.id.rl_user_nickname);
		waitForPage(UserNickNamePage.class);
		type((EditText) content().findViewById(R.id.et_user_nickname), "小明");
		tap(R.id.bt_user_set_nickname);
		waitForPage(UserInfoPage.class);
		waitUntil(() -> "小明".equals(text(R.id.tv_user_nickname)));
		assertEquals("小明", text(R.id.tv_user_nickname));

		// A new phone number: the old one's code, then the new one's on the bind page.
		tap(R.id.rl_user_tel_num);
		waitForPage(UserInfoModifyPage.class);
		tap(R.id.user_info_modify_get_code);
		type((EditText) content().findViewById(R.id.user_info_modify_edit_code), "123456");
		tap(R.id.user_info_modify_bottom_button);
		waitForPage(UserBindPage.class);
		type((EditText) content().findViewById(R.id.user_info_bind_phone_or_email), "13900000032");
		tap(R.id.user_info_bind_get_code);
		type((EditText) content().findViewById(R.id.user_info_bind_edit_code), "654321");
		tap(R.id.user_info_bind_bottom_button);
		waitForPage(UserInfoPage.class);
		waitUntil(() -> "139****0032".equals(text(R.id.tv_user_tel_num)));
		assertEquals("139****0032", text(R.id.tv_user_tel_num));

		// Signing out: the details page leaves and the header offers the sign-in again.
		UserHands.signOutHere();
		assertFalse(UserController.getInstance().getLoginManager().isLogin());
	}

	/** The text of the last toast (the program's toasts show a text view of their own). */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}
