/*
 * Binds the merge sync to the history_target category: local records are read and written with
 * category 4, and the server cap, count and timestamp are kept in the HISTORY_COUNT_LIMIT,
 * HISTORY_COUNT and SYNCHRO_HISTORY_TIME preferences.
 */
package com.ellaza.android.sync.poi;

import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.usersync.UserPreferences;

import java.util.List;

public class HistoryTargetSync extends PoiMergeSync {

	@Override
	protected void syncRemote(Poi poi) {
		// Writes each merged record back under category 4, the same value queryLocalPois reads.
		FavoriteProviderUtil.synchroData(GlobalUtil.getContext(), poi, 4);
	}

	@Override
	protected String getCategory() {
		return "history_target";
	}

	@Override
	protected boolean isSamePoi(Poi cP, Poi sP) {
		return Poi.uniquenessConflict(cP, sP);
	}

	@Override
	protected int getServerCount() {
		return UserPreferences.HISTORY_COUNT.get();
	}

	@Override
	protected List<Poi> queryLocalPois() {
		return FavoriteProviderUtil.queryDatasByCategory(GlobalUtil.getContext(), 4, false);
	}

	@Override
	protected int getLimit() {
		// Gives parseResponse its starting cap, which a reply without this category's limit entry
		// keeps.
		return UserPreferences.HISTORY_COUNT_LIMIT.get();
	}

	@Override
	protected String getTimespan() {
		return UserPreferences.SYNCHRO_HISTORY_TIME.get();
	}

	@Override
	protected void setServerCount(int count) {
		UserPreferences.HISTORY_COUNT.set(count);
	}

	@Override
	protected void setLimit(int limit) {
		UserPreferences.HISTORY_COUNT_LIMIT.set(limit);
	}

	@Override
	protected void setTimespan(String timespan) {
		UserPreferences.SYNCHRO_HISTORY_TIME.set(timespan);
	}

}
