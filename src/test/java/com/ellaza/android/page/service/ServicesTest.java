package com.ellaza.android.page.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.page.UserHands;
import com.ellaza.android.page.user.UserAboutPage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.util.ThirdPartyUrlConfigs;

import org.junit.Test;

/** The service pages: message box, rescue, and the about page's terms. */
public class ServicesTest extends UserHands {

	/**
	 * The user centre's 消息 opens the service page on the message box's address, whose rescue
	 * link opens the rescue page; the about page's terms open the web page on their address.
	 */
	@Test
	public void servicePagesOpenTheirAddresses() throws Exception {
		start();
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		tapItem(content().findViewById(R.id.llyt_user_func), 3, 4);
		assertTrue(waitForPage(ServicePage.class) instanceof ServicePage);
		WebView messages = first(content(), WebView.class);
		assertEquals(ThirdPartyUrlConfigs.MESSAGE_URL, shadowOf(messages).getLastLoadedUrl());
		// the web view fills the page under the title
		shows(messages);
		// the page's own link to the rescue service, as the web view hands it to the program
		shadowOf(messages).getWebViewClient().shouldOverrideUrlLoading(messages,
				"mapbar://embeddedWeb/android_3in1/show/page/rescue");
		assertTrue(waitForPage(RescuePage.class) instanceof RescuePage);
		pressBack();
		pressBack();

		assertTrue(waitForPage(UserCenterPage.class) instanceof UserCenterPage);
		tap(R.id.v_user_about);
		assertTrue(waitForPage(UserAboutPage.class) instanceof UserAboutPage);
		tap(R.id.v_user_about_clause);
		assertTrue(waitForPage(WebPage.class) instanceof WebPage);
		settle(5);
		WebView terms = first(content(), WebView.class);
		assertEquals(ThirdPartyUrlConfigs.SERVICE_TERM, shadowOf(terms).getLastLoadedUrl());
		shows(terms);
	}

	/**
	 * A share button the message box's page asks for with an action that is no share data shows,
	 * and a tap on it does nothing.
	 */
	@Test
	public void shareButtonWithoutShareDataDoesNothing() throws Exception {
		start();
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		tapItem(content().findViewById(R.id.llyt_user_func), 3, 4);
		assertTrue(waitForPage(ServicePage.class) instanceof ServicePage);
		WebView messages = first(content(), WebView.class);
		shadowOf(messages).getWebViewClient().shouldOverrideUrlLoading(messages,
				"mapbar://embeddedWeb/parts/title/right?text=分享&action=share");
		idle();
		tap(withText("分享"));
		assertTrue(String.valueOf(current()), current() instanceof ServicePage);
	}
}
