package com.ellaza.android.page.send2car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.UserHands;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserLoginPage;

import java.util.List;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Send to car and the messages page, run from the program's start by taps. */
public class SendToCarTest extends UserHands {

	/** The user signs out again at the end (account page, 退出登录), as the next tests expect. */
	@After
	public void signOut() throws InterruptedException {
		if (!LoginInfoManager.getInstance().isLogin()) {
			return;
		}
		backToMap();
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		tapHeader();
		waitForPage(UserInfoPage.class);
		signOutHere();
	}

	/**
	 * A place on the map goes to the car: the bubble's share icon, the share dialog's car item,
	 * sign-in when asked, then the car's brand.
	 */
	@Test
	public void aPlaceOnTheMapIsSentToTheCar() throws Exception {
		start();
		// Once the user has found himself on the map (a fix, the location button), an opened
		// bubble carries its share and favourite icons in the title.
		fix(116.4107, 39.9137);
		tap(R.id.id_map_icon_location);
		zoomIn(14);
		longPress(MapManager.getInstance().getViewListener(), 0.5f, 0.4f);
		settle(10);
		String place = AnnotationPanelController.InstanceHolder.instance.getCurrentPoi().getName();
		tap(R.id.annotation_panel_top);
		tap(R.id.iv_share_anchor);
		settle(10);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		GridView platforms = share.findViewById(R.id.share_content);
		tap(platforms.getChildAt(platforms.getChildCount() - 1));
		if (waitForPage(UserLoginPage.class, Send2CarPage.class) instanceof UserLoginPage) {
			signInHere("13800000051");
		}
		assertTrue(waitForPage(Send2CarPage.class) instanceof Send2CarPage);
		assertTrue(((TextView) content().findViewById(R.id.tv_poi)).getText().toString().startsWith(place));

		// the car brands come from the send-to-car service
		ListView brands = content().findViewById(R.id.listView);
		waitUntil(() -> brands.getChildCount() >= 2);
		int sent = LocalServer.sentToCar().size();
		tap(brands.getChildAt(1));
		waitUntil(() -> LocalServer.sentToCar().size() > sent);
		List<JSONObject> all = LocalServer.sentToCar();
		assertEquals(sent + 1, all.size());
		assertEquals(place, all.get(sent).getString("name"));
	}

	/** A place pushed to the signed-in user shows as a row of the messages page (我的, 消息). */
	@Test
	public void aPushedPlaceShowsOnTheMessagesPage() throws Exception {
		start();
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		if (!LoginInfoManager.getInstance().isLogin()) {
			tapHeader();
			waitForPage(UserLoginPage.class);
			signInHere("13800000051");
			waitForPage(UserCenterPage.class);
		}
		// what the push service hands the program for the user: a place sent from a phone
		JSONObject message = new JSONObject().put("flag", "blue_dog_car")
				.put("userId", LoginInfoManager.getInstance().getUserInfo().getUserId())
				.put("name", "前门大街停车场").put("address", "前门大街12号").put("phoneNumber", "")
				.put("longitude", "11639820").put("latitude", "3989680");
		Intent push = new Intent("com.obretor.action.MESSAGE").putExtra("com.obretor.MESSAGE", message.toString());
		GlobalUtil.getContext().sendBroadcast(push);
		settle(5);
		ShadowDialog.getLatestDialog().dismiss();
		tap(R.id.v_msg);
		assertTrue(waitForPage(LastMileMessagePage.class) instanceof LastMileMessagePage);
		ListView rows = content().findViewById(R.id.listView);
		assertNotNull(withText(rows, "前门大街停车场"));
	}
}
