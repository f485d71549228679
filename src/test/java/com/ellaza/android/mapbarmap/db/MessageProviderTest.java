package com.ellaza.android.mapbarmap.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.db.MessageProviderConfigs.Message;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Places sent to the car, as the receiver stores them and the message pages list them. */
@RunWith(RobolectricTestRunner.class)
public class MessageProviderTest {

	private Context context;
	private String me;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		GlobalUtil.setContext(context);
		Robolectric.buildContentProvider(MessageProvider.class).create(MessageProviderConfigs.AUTHORITY);
		me = LoginInfoManager.getInstance().getUserInfo().getUserId();
	}

	private Poi poi(String name) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setAddress("Road " + name);
		poi.setLat(3990500);
		poi.setLon(11639700);
		return poi;
	}

	/** A message received earlier, at the given time. */
	private void stored(String user, String name, long time) {
		ContentValues values = new ContentValues();
		values.put(Message.USER_ID, user);
		values.put(Message.POI_NAME, name);
		values.put(Message.POI_ADDRESS, "Road " + name);
		values.put(Message.LATITUDE, 3990500);
		values.put(Message.LONGITUDE, 11639700);
		values.put(Message.UPDATE_TIME, time);
		context.getContentResolver().insert(Message.getContentUri(), values);
	}

	/** What the message page lists for the current user, newest first. */
	private List<String> listed() {
		List<String> names = new ArrayList<String>();
		Cursor cursor = MessageProviderUtil.queryAllMessageByTimeDesc(context);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndex(Message.POI_NAME)));
		}
		cursor.close();
		return names;
	}

	@Test
	public void aReceivedPlaceIsListedFirst() {
		stored(me, "Old", 1000);
		assertEquals(1, MessageProviderUtil.insertMessage(context, poi("New")));
		assertEquals(Arrays.asList("New", "Old"), listed());
	}

	@Test
	public void aPlaceReceivedAgainIsOnlyMovedToTheTop() {
		stored(me, "A", 1000);
		stored(me, "B", 2000);
		assertEquals(1, MessageProviderUtil.insertMessage(context, poi("A")));
		assertEquals(Arrays.asList("A", "B"), listed());
	}

	@Test
	public void eachUserKeepsTheNewestTwentyAndClearsOnlyTheirOwn() {
		stored("someone else", "Theirs", 0);
		for (int i = 1; i <= MessageProviderUtil.MESSAGE_LIMIT; i++) {
			stored(me, "m" + i, i);
		}

		MessageProviderUtil.insertMessage(context, poi("m21"));
		List<String> listed = listed();
		assertEquals(MessageProviderUtil.MESSAGE_LIMIT, listed.size());
		assertEquals("m21", listed.get(0));
		assertEquals("m2", listed.get(MessageProviderUtil.MESSAGE_LIMIT - 1));

		MessageProviderUtil.deleteAllMessage(context);
		assertEquals(0, listed().size());
		Cursor theirs = MessageProviderUtil.querySingleMessage(context, null, Message.USER_ID + "=?",
				new String[] {"someone else"});
		assertEquals(1, theirs.getCount());
		theirs.close();
	}
}
