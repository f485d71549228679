package com.ellaza.android.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.ProgramTest;
import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.view.TitleView;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.datastore.DownloadDataPage;
import com.ellaza.android.page.mileage.MileageCenterPage;
import com.ellaza.android.page.mileage.MileageInfoPage;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import com.ellaza.android.page.transport.TransportPhonePage;
import com.ellaza.android.page.user.SettingRows;
import com.ellaza.android.page.user.UserAboutPage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.page.user.UserCopyrightPage;
import com.ellaza.android.page.user.UserFindPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserRegisterPage;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;


import org.junit.Test;

/**
 * The account and service pages as the user reaches them from the user centre: each control the
 * test taps must show on screen with a size and be the view on top at its spot (ProgramTest.tap),
 * so a page whose title covers it, or whose row is 0 wide or off screen, fails here.
 */
public class AccountPagesTest extends ProgramTest {

	/** The user centre, reached from the main page's "my" entry. */
	private static void openUserCentre() throws InterruptedException {
		home();
		tap(R.id.tv_my);
		assertOn(UserCenterPage.class);
	}

	/** The program on its main page, where ProgramTest.backToMap left it after the earlier test. */
	private static void home() throws InterruptedException {
		start();
		assertOn(IndexPage.class);
	}

	/** A title's tabs: the row of items drawn in its middle. */
	private static View titleTabs(int titleId) {
		return first(content().findViewById(titleId), com.ellaza.android.mapbarmap.view.BaseView.class);
	}

	private static void assertOn(Class<? extends BasePage> pageClass) throws InterruptedException {
		BasePage page = waitForPage(pageClass);
		assertTrue(String.valueOf(page), pageClass.isInstance(page));
		// The page's transition runs to its end, as the user sees it before the next tap.
		for (int i = 0; i < 5 || i < 20 && content().getHeight() == 0; i++) {
			idle();
		}
		// The title is as high as its content: the page's own content has the rest.
		View title = first(content(), TitleView.class);
		assertTrue("title fills the page: " + (title == null ? 0 : title.getHeight()) + " of " + content().getHeight() + " attached " + content().isAttachedToWindow() + " " + content().getParent(), title == null || title.getHeight() < content().getHeight() / 3);
	}

	/** Taps the view of this id, waits for the page it opens and checks its controls. */
	private static void open(int id, Class<? extends BasePage> pageClass, int... controls) throws InterruptedException {
		tap(id);
		assertOn(pageClass);
		for (int control : controls) {
			View view = content().findViewById(control);
			if (view instanceof EditText) {
				type((EditText) view, "13800000000");
			} else {
				shows(view);
			}
		}
	}

	/** The title's button that carries this word. */
	private static View titleText(String word) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		content().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no " + word, found.size() == 1);
		return found.get(0);
	}

	/** The way back: the page before shows again. */
	private static void back(Class<? extends BasePage> pageClass) throws InterruptedException {
		PageManager.back();
		assertOn(pageClass);
	}

	/** The rows of the user centre open their pages, and those pages' own controls show. */
	@Test
	public void userCentreRows() throws Exception {
		openUserCentre();
		open(R.id.v_user_about, UserAboutPage.class, R.id.mapbarwechat);
		open(R.id.v_user_about_version_info, UserCopyrightPage.class, R.id.txt_option_wechat, R.id.txt_option_hot_line);
		back(UserAboutPage.class);
		back(UserCenterPage.class);
		open(R.id.v_transport, TransportPhonePage.class, R.id.tv_transfer_open_wifi, R.id.btn_user_helper);
		back(UserCenterPage.class);
		open(R.id.v_user_navi_data, DownloadDataPage.class, R.id.v_navi_voice);
		open(R.id.v_offline_navi, DataStorePage.class);
		// The title's second tab is the city list, with its search field.
		View tabs = titleTabs(R.id.data_store_title);
		tap(tabs, tabs.getWidth() * 3 / 4f, tabs.getHeight() / 2f);
		type(content().findViewById(R.id.et_search), "北京");
		back(DownloadDataPage.class);
		back(UserCenterPage.class);
		open(R.id.v_tmcRss, TMCRssListPage.class);
		tap(titleText(content().getResources().getString(R.string.add_tmc_rss)));
		assertOn(TMCRssAddPage.class);
		shows(content().findViewById(R.id.rss_edit));
		shows(content().findViewById(R.id.rss_route_choose));
		back(TMCRssListPage.class);
		back(UserCenterPage.class);
		open(R.id.v_msg, LastMileMessagePage.class);
		back(UserCenterPage.class);
		back(IndexPage.class);
	}

	/** 路况概览: the traffic survey shows the board of the user's city, with its publish time. */
	@Test
	public void trafficSurveyShowsTheBoardOfTheUsersCity() throws Exception {
		// the user stands in Beijing (天安门)
		fix(116.3975, 39.9087);
		openUserCentre();
		open(R.id.v_tmcSurvey, TMCSurverPage.class);
		ImageView board = content().findViewById(R.id.img_survey);
		waitUntil(() -> board.isShown() && board.getDrawable() != null);
		shows(board);
		TextView published = content().findViewById(R.id.survey_date);
		assertTrue(published.getText().toString(), published.getText().toString().matches(".*\\d\\d:\\d\\d"));
		back(UserCenterPage.class);
		back(IndexPage.class);
	}

	/** About names the installed version; the points page's rules say how points are earned, its 去兑换 asks a guest to sign in. */
	@Test
	public void aboutVersionAndPointsRules() throws Exception {
		openUserCentre();
		open(R.id.v_user_about, UserAboutPage.class);
		assertEquals("当前版本 1.0", SettingRows.subtitle(R.id.v_user_about_software_updata));
		back(UserCenterPage.class);
		// the third of the four entries under the head: 积分
		View entries = content().findViewById(R.id.llyt_user_func);
		tap(entries, entries.getWidth() * 5 / 8f, entries.getHeight() / 2f);
		assertOn(MileageCenterPage.class);
		open(R.id.tv_score_info, MileageInfoPage.class, R.id.tv_mileage_info_content);
		assertTrue(text(R.id.tv_mileage_info_content), text(R.id.tv_mileage_info_content).contains("每满1公里得1积分"));
		back(MileageCenterPage.class);
		open(R.id.view_go_to_cash, UserLoginPage.class);
		back(MileageCenterPage.class);
		back(UserCenterPage.class);
		back(IndexPage.class);
	}

	/** Signing in starts from the user centre's head: the login page's fields and links. */
	@Test
	public void loginPageLinks() throws Exception {
		openUserCentre();
		UserHands.tapHeader();
		assertOn(UserLoginPage.class);
		EditText phone = content().findViewById(R.id.user_login_phone_or_email);
		type(phone, "13800000000");
		// a tap on the number just left of its clear icon keeps it; only the icon clears
		tap(phone, phone.getWidth() - phone.getTotalPaddingRight() - 4, phone.getHeight() / 2f);
		assertEquals("13800000000", phone.getText().toString());
		type(content().findViewById(R.id.user_login_password_edit), "secret1");
		shows(content().findViewById(R.id.user_login_bottom_button));
		open(R.id.user_login_forget_password, UserFindPage.class, R.id.user_find_phone_or_email, R.id.user_find_get_code,
				R.id.user_find_bottom_button);
		back(UserLoginPage.class);
		open(R.id.user_login_message_login, UserSmsVerifyLoginPage.class, R.id.user_sms_login_phone,
				R.id.user_sms_login_get_code, R.id.user_sms_login_bottom_button);
		back(UserLoginPage.class);
		open(R.id.user_login_quick_register, UserRegisterPage.class, R.id.user_register_phone_or_email,
				R.id.user_info_register_checkbox, R.id.user_register_bottom_button);
		back(UserLoginPage.class);
		back(UserCenterPage.class);
		back(IndexPage.class);
	}

	/** The map's layers panel opens the violation information page, its tabs in the title. */
	@Test
	public void violationInformation() throws Exception {
		home();
		tap(R.id.id_map_icon_toolkit);
		View entries = MainActivity.getInstance().findViewById(R.id.tools_bottom_menu);
		tap(entries);
		assertOn(IllegalInfoPage.class);
		View tabs = titleTabs(R.id.page_title);
		tap(tabs, tabs.getWidth() * 5 / 6f, tabs.getHeight() / 2f);
		// The user leaves with the device's back key, which ends the map's violation mode too.
		pressBack();
		assertOn(IndexPage.class);
		assertFalse(IllegalInfoController.SingletonHolder.instance.isIllegalActive());
	}
}
