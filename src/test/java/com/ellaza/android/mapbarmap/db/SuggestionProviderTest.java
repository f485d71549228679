package com.ellaza.android.mapbarmap.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ellaza.android.mapbarmap.db.SuggestionProviderConfigs.Suggestion;
import com.ellaza.android.query.bean.Poi;

import com.ellaza.android.usersync.SyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search history as the search page and the sync use it, through SuggestionProviderUtil. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionProviderTest {

	private Context context;

	@Before
	public void setUp() {
		Robolectric.buildContentProvider(SuggestionProvider.class).create(SuggestionProviderConfigs.AUTHORITY);
		context = RuntimeEnvironment.getApplication();
	}

	private Poi poi(String name, int lat, int lon) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setLat(lat);
		poi.setLon(lon);
		return poi;
	}

	/** A row as an earlier session left it: written at the given time, synced when serverId is set. */
	private void stored(int category, String keyword, long time, String serverId) {
		ContentValues values = new ContentValues();
		values.put(Suggestion.CATEGORY_FLAG, category);
		values.put(Suggestion.KEYWORD, keyword);
		values.put(Suggestion.UPDATE_TIME, time);
		values.put(Suggestion.SERVER_ID, serverId);
		context.getContentResolver().insert(Suggestion.CONTENT_URI, values);
	}

	/** The row's sync state, or null when the row is gone. */
	private String state(String keyword) {
		Cursor cursor = context.getContentResolver().query(Suggestion.CONTENT_URI, null,
				Suggestion.KEYWORD + " = ?", new String[] {keyword}, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(Suggestion.SYNCHRO_STATE)) : null;
		} finally {
			cursor.close();
		}
	}

	/** What the search page lists, newest first. */
	private List<String> history() {
		List<String> names = new ArrayList<String>();
		for (Poi poi : SuggestionProviderUtil.getAllKeywordsWithoutDelete(context, 5, true)) {
			names.add(poi.getName());
		}
		return names;
	}

	@Test
	public void aSearchedPlaceIsListedInTheHistoryAndWaitsForUpload() {
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi("Peking University", 3999000, 11630000));

		List<Poi> history = SuggestionProviderUtil.getAllKeywordsWithoutDelete(context, 5, true);
		assertEquals(1, history.size());
		assertEquals("Peking University", history.get(0).getName());
		assertEquals(3999000, history.get(0).getLat());
		assertEquals("add", history.get(0).getSynchroState());
	}

	@Test
	public void typingPartOfAKeywordOffersTheNewestEntryHoldingIt() {
		stored(5, "Tsinghua University", 1000, "");
		stored(5, "Peking University", 2000, "");
		stored(5, "Summer Palace", 3000, "");

		assertEquals("Peking University", SuggestionProviderUtil.findSearchHistoryBean(context, "University", 5).getName());
		assertNull(SuggestionProviderUtil.findSearchHistoryBean(context, "Airport", 5));
	}

	@Test
	public void searchingAPlaceAgainMovesItToTheTopAndMarksItForUpload() {
		stored(5, "A", 1000, "");
		stored(5, "B", 2000, "s1");

		SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi("A", 0, 0));
		assertEquals(Arrays.asList("A", "B"), history());
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi("B", 0, 0));
		assertEquals(2, history().size());
		assertEquals("add", state("A"));
		assertEquals("modify", state("B"));
	}

	@Test
	public void coordinatesFoundLaterAreFilledInButKnownOnesStay() {
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi("A", 0, 0));
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi("A", 3999000, 11630000));
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi("A", 3100000, 12100000));

		List<Poi> history = SuggestionProviderUtil.getAllKeywordsWithoutDelete(context, 5, true);
		assertEquals(1, history.size());
		assertEquals(3999000, history.get(0).getLat());
		assertEquals(11630000, history.get(0).getLon());
	}

	@Test
	public void theHistoryKeepsTheNewestFiftyAndHandsDroppedSyncedOnesToTheServer() {
		stored(5, "k0", 1000, "s0");
		for (int i = 1; i <= 51; i++) {
			stored(5, "k" + i, 1000 + i, "");
		}

		List<String> history = history();
		assertEquals(50, history.size());
		assertEquals("k51", history.get(0));
		assertEquals("k2", history.get(49));
		assertNull(state("k1"));
		assertEquals("delete", state("k0"));
	}

	@Test
	public void deletingRemovesLocalOnlyRowsAndMarksSyncedOnesForTheServer() {
		stored(5, "A", 1000, "");
		stored(5, "B", 2000, "s1");
		SuggestionProviderUtil.deleteSuggestion(context, "A", 5, true);
		SuggestionProviderUtil.deleteSuggestion(context, "B", 5, true);
		assertNull(state("A"));
		assertEquals("delete", state("B"));

		// Clearing the whole history does the same to every search row, and nothing else.
		stored(5, "C", 3000, "");
		stored(5, "D", 4000, "s2");
		stored(SuggestionProviderConfigs.CITY_HISTORY_FLAG, "Beijing", 5000, "");
		SuggestionProviderUtil.deleteSuggestion(context, null, 5, true);
		assertEquals(0, history().size());
		assertNull(state("C"));
		assertEquals("delete", state("D"));
		assertEquals("", state("Beijing"));
	}

	@Test
	public void aNewUserTakesOverTheHistoryAsLocalRowsSoALogoutLeavesNoDeletions() {
		stored(5, "A", 1000, "s1");
		SuggestionProviderUtil.userChange(context);
		assertEquals("add", state("A"));

		SuggestionProviderUtil.deleteSuggestion(context, null, 5, false);
		assertNull(state("A"));
	}

	@Test
	public void syncMergesEachServerRecordByTheSideThatChangedLast() {
		// The last sync was before both edits (an earlier test's sign-in may have synced later).
		SyncManager.getInstance().setLastSyncTime(0);
		stored(5, "Edited", System.currentTimeMillis() - 60000, "");
		stored(5, "Unchanged", 0, "s2");

		Poi edited = poi("Edited", 0, 0);
		edited.setServerId("s1");
		SuggestionProviderUtil.synchroData(context, edited, 5);
		Poi dropped = poi("Unchanged", 0, 0);
		dropped.setSynchroState("none");
		SuggestionProviderUtil.synchroData(context, dropped, 5);
		Poi fresh = poi("Fresh", 0, 0);
		fresh.setServerToClient(true);
		fresh.setServerId("s3");
		SuggestionProviderUtil.synchroData(context, fresh, 5);

		assertEquals("modify", state("Edited"));
		assertNull(state("Unchanged"));
		assertNotNull(state("Fresh"));
	}
}
