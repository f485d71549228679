package com.ellaza.android.mapbarmap.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.mapbarmap.db.FavoriteProviderConfigs.Favorite;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.callback.CoordinateConverter;
import com.ellaza.android.usersync.SyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavoriteProviderTest {

	private ContentResolver resolver;

	@Before
	public void setUp() {
		Robolectric.buildContentProvider(FavoriteProvider.class).create(FavoriteProviderConfigs.AUTHORITY);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	private Poi poi(String name, String nid, int lat, int lon) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setNid(nid);
		poi.setLat(lat);
		poi.setLon(lon);
		return poi;
	}

	private Uri insert(Poi poi, int category) {
		ContentValues values = new ContentValues();
		values.put(Favorite.POINAME, poi.getName());
		values.put(Favorite.NID, poi.getNid());
		values.put(Favorite.LATITUDE, CoordinateConverter.encrypt(poi.getLat()));
		values.put(Favorite.LONGITUDE, CoordinateConverter.encrypt(poi.getLon()));
		values.put(Favorite.CATEGORY_FLAG, category);
		return resolver.insert(Favorite.CONTENT_URI, values);
	}

	private String string(Uri uri, String column) {
		Cursor cursor = resolver.query(uri, null, null, null, null);
		try {
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndex(column));
		} finally {
			cursor.close();
		}
	}

	@Test
	public void aSavedFavouriteIsFoundAgainByItsNameAndPosition() {
		Poi saved = poi("Tiananmen", "", 3990500, 11639700);
		insert(poi("Elsewhere", "", 3100000, 12100000), FavoriteProviderConfigs.CATEGORY_FAVORITE);
		Uri uri = insert(saved, FavoriteProviderConfigs.CATEGORY_FAVORITE);

		StringBuilder where = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		Poi.uniquenessWhere(saved, where, args);
		Cursor cursor = resolver.query(Favorite.CONTENT_URI, null, where.toString(),
				args.toArray(new String[0]), null);
		try {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals(ContentUris.parseId(uri), cursor.getLong(cursor.getColumnIndex(Favorite._ID)));
			assertEquals(3990500, CoordinateConverter.decrypt(
					cursor.getString(cursor.getColumnIndex(Favorite.LATITUDE))));
		} finally {
			cursor.close();
		}
	}

	@Test
	public void onlySyncedCategoriesStartAsPendingAdditions() {
		Uri favourite = insert(poi("A", "n1", 1, 1), FavoriteProviderConfigs.CATEGORY_FAVORITE);
		Uri wechat = insert(poi("B", "n2", 2, 2), FavoriteProviderConfigs.CATEGORY_WECHAT);
		assertEquals("add", string(favourite, Favorite.SYNCHRO_STATE));
		assertEquals("", string(wechat, Favorite.SYNCHRO_STATE));
		assertEquals("", string(favourite, Favorite.SERVER_ID));
	}

	@Test
	public void anUpdateOnOneRowKeepsToThatRowWhateverTheWhereSays() {
		Uri first = insert(poi("A", "n1", 1, 1), FavoriteProviderConfigs.CATEGORY_FAVORITE);
		Uri second = insert(poi("B", "n2", 2, 2), FavoriteProviderConfigs.CATEGORY_FAVORITE);
		ContentValues values = new ContentValues();
		values.put(Favorite.SYNCHRO_STATE, "update");
		int count = resolver.update(first, values, Favorite.POINAME + " = ? OR 1 = 1", new String[] {"B"});
		assertEquals(1, count);
		assertEquals("update", string(first, Favorite.SYNCHRO_STATE));
		assertEquals("add", string(second, Favorite.SYNCHRO_STATE));
	}

	@Test
	public void aFavouriteSavedSinceTheLastSyncTakesItsServerIdAndARenameThenModifiesIt() {
		SyncManager.getInstance().setLastSyncTime(0);
		Uri uri = insert(poi("Tiananmen", "", 3990500, 11639700), FavoriteProviderConfigs.CATEGORY_FAVORITE);
		ContentValues earlier = new ContentValues();
		earlier.put(Favorite.UPDATE_TIME, System.currentTimeMillis() - 60000);
		resolver.update(uri, earlier, null, null);

		Poi fromServer = poi("Tiananmen", "", 3990500, 11639700);
		fromServer.setServerId("s1");
		FavoriteProviderUtil.synchroData(RuntimeEnvironment.getApplication(), fromServer,
				FavoriteProviderConfigs.CATEGORY_FAVORITE);
		assertEquals("s1", string(uri, Favorite.SERVER_ID));
		assertEquals("modify", string(uri, Favorite.SYNCHRO_STATE));

		// Renamed from a place on the map, whose poi carries no server id: the server's copy is modified.
		FavoriteProviderUtil.renameFavorite(RuntimeEnvironment.getApplication(),
				poi("Tiananmen", "", 3990500, 11639700), "Square");
		assertEquals("Square", string(uri, Favorite.CUSTOM_NAME));
		assertEquals("modify", string(uri, Favorite.SYNCHRO_STATE));
	}
}
