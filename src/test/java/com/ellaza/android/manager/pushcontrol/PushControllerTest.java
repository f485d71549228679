package com.ellaza.android.manager.pushcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.ellaza.android.mapbarmap.db.MessageProvider;
import com.ellaza.android.mapbarmap.db.MessageProviderConfigs;
import com.ellaza.android.mapbarmap.db.MessageProviderUtil;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.login.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushControllerTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		GlobalUtil.setContext(app);
		Robolectric.setupContentProvider(MessageProvider.class, MessageProviderConfigs.AUTHORITY);
		LoginInfoManager.getInstance().setUserInfo(new UserInfo("13800000000", "token-1", "u1", 0));
	}

	@After
	public void tearDown() {
		LoginInfoManager.getInstance().logout();
	}

	private static String sendToCarMessage(String userId, String name) {
		return "{\"flag\":\"blue_dog_car\",\"userId\":\"" + userId + "\",\"name\":\"" + name
				+ "\",\"address\":\"Road 1\",\"phoneNumber\":\"\",\"longitude\":\"11639000\",\"latitude\":\"3990000\"}";
	}

	@Test
	public void aSendToCarMessageForTheUserIsStoredAsAReceivedPlace() {
		PushController.getInstance().dispatchMessage(app, sendToCarMessage("u1", "Gate"), "");

		Cursor cursor = MessageProviderUtil.queryAllMessageByTimeDesc(app);
		assertTrue(cursor.moveToFirst());
		assertEquals("Gate", cursor.getString(cursor.getColumnIndex("poi_name")));
		assertEquals("Road 1", cursor.getString(cursor.getColumnIndex("poi_address")));
		assertEquals("11639000", cursor.getString(cursor.getColumnIndex("longitude")));
		assertEquals("3990000", cursor.getString(cursor.getColumnIndex("latitude")));
		assertFalse(cursor.moveToNext());
		cursor.close();
	}

	@Test
	public void aMessageForAnotherUserIsDropped() {
		PushController.getInstance().dispatchMessage(app, sendToCarMessage("u2", "Elsewhere"), "");

		Cursor cursor = MessageProviderUtil.queryAllMessageByTimeDesc(app);
		assertFalse(cursor.moveToFirst());
		cursor.close();
	}
}
