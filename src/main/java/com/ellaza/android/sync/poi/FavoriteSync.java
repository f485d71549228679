/*
 * Binds the merge sync to the favorite category: local records are read and written with category
 * 1, and the server cap, count and timestamp are kept in the FAVORITE_COUNT_LIMIT, FAVORITE_COUNT
 * and SYNCHRO_FAVORITE_TIME preferences.
 */
package com.ellaza.android.sync.poi;

import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.usersync.UserPreferences;

import java.util.List;

public class FavoriteSync extends PoiMergeSync {

	@Override
	protected void syncRemote(Poi poi) {
		// Writes each merged record back under category 1, the same value queryLocalPois reads.
		FavoriteProviderUtil.synchroData(GlobalUtil.getContext(), poi, 1);
	}

	@Override
	protected String getCategory() {
		return "favorite";
	}

	@Override
	protected boolean isSamePoi(Poi cP, Poi sP) {
		return Poi.uniquenessConflict(cP, sP);
	}

	@Override
	protected int getServerCount() {
		// Gives parseResponse its starting count, which a reply without a result array keeps.
		return UserPreferences.FAVORITE_COUNT.get();
	}

	@Override
	protected List<Poi> queryLocalPois() {
		return FavoriteProviderUtil.queryDatasByCategory(GlobalUtil.getContext(), 1, false);
	}

	@Override
	protected int getLimit() {
		return UserPreferences.FAVORITE_COUNT_LIMIT.get();
	}

	@Override
	protected String getTimespan() {
		return UserPreferences.SYNCHRO_FAVORITE_TIME.get();
	}

	@Override
	protected void setServerCount(int count) {
		UserPreferences.FAVORITE_COUNT.set(count);
	}

	@Override
	protected void setLimit(int limit) {
		UserPreferences.FAVORITE_COUNT_LIMIT.set(limit);
	}

	@Override
	protected void setTimespan(String timespan) {
		UserPreferences.SYNCHRO_FAVORITE_TIME.set(timespan);
	}
}
