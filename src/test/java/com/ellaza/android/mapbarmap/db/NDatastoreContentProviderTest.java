package com.ellaza.android.mapbarmap.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.DatastoreItemStatusProvider;
import com.ellaza.android.mapbarmap.datastore2.utils.NDatastoreDbUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TreeSet;

/** Remembered download pauses, as the data store controller keeps them through NDatastoreDbUtils. */
@RunWith(RobolectricTestRunner.class)
public class NDatastoreContentProviderTest {

	private static final int PAUSE = EnumDownloadState.FLAG_PAUSE.getValue();
	private static final int USER = DatastoreItemStatusProvider.USER.getValue();
	private static final int AUTO = DatastoreItemStatusProvider.AUTO.getValue();

	private Context context;

	@Before
	public void setUp() {
		Robolectric.buildContentProvider(NDatastoreContentProvider.class).create(NDatastoreDownloadItemConfig.AUTHORITY);
		context = RuntimeEnvironment.getApplication();
		GlobalUtil.setContext(context);
	}

	@Test
	public void aPausedDownloadIsRememberedUntilItsStatusChanges() {
		String key = "北京/朝阳";
		NDatastoreDbUtils.updateDbDataState(key, PAUSE, AUTO);
		NDatastoreDbUtils.updateDbDataState(key, PAUSE, USER);
		assertTrue(NDatastoreDbUtils.isByUserBehavior(key));
		assertEquals(1, NDatastoreDownloadDbUtil.selectAll(context).size());

		NDatastoreDbUtils.updateDbDataState(key, -1, USER);
		assertFalse(NDatastoreDbUtils.isByUserBehavior(key));
		assertNull(NDatastoreDownloadDbUtil.selectAll(context));
	}

	@Test
	public void onlyAPauseTheUserMadeIsDroppedOnTheUsersBehalf() {
		NDatastoreDbUtils.updateDbDataState("engine", PAUSE, AUTO);
		NDatastoreDbUtils.updateDbDataState("user", PAUSE, USER);

		NDatastoreDbUtils.deleteDbDataByKeyForUser("engine");
		NDatastoreDbUtils.deleteDbDataByKeyForUser("user");
		assertEquals(new TreeSet<String>(Arrays.asList("engine")), NDatastoreDownloadDbUtil.selectAllKeys(context));

		NDatastoreDbUtils.deleteDbDataByKey("engine");
		assertNull(NDatastoreDownloadDbUtil.selectAllKeys(context));
	}

	@Test
	public void aKeyWithAPlusSignComesBackAsItWasPaused() {
		String key = "朝阳+海淀";
		NDatastoreDbUtils.updateDbDataState(key, PAUSE, USER);
		assertTrue(NDatastoreDbUtils.isByUserBehavior(key));
		assertEquals(new TreeSet<String>(Arrays.asList(key)), NDatastoreDownloadDbUtil.selectAllKeys(context));
	}
}
