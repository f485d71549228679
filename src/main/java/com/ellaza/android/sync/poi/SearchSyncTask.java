/*
 * Connects the merge sync to stored search keywords. SuggestionProviderUtil supplies the local
 * list and receives each synced entry. The SEARCH_* and SYNCHRO_SEARCH_TIME preferences hold the
 * server count, limit and last sync time under the category "search".
 */
package com.ellaza.android.sync.poi;

import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.usersync.UserPreferences;

import java.util.List;

public class SearchSyncTask extends PoiMergeSync {

	@Override
	protected void syncRemote(Poi p) {
		SuggestionProviderUtil.synchroData(GlobalUtil.getContext(), p, 5);
	}

	@Override
	protected boolean isSamePoi(Poi p1, Poi p2) {
		// Keywords match on equal fit names; a null local fit name never matches, not even another
		// null.
		String cs = p1.getFitName();
		String ss = p2.getFitName();
		if ((cs != null) && (cs.equals(ss))) {
			return true;
		}
		return false;
	}

	@Override
	protected int getServerCount() {
		return UserPreferences.SEARCH_COUNT.get();
	}

	@Override
	protected List<Poi> queryLocalPois() {
		return SuggestionProviderUtil.querySearchKeywords(GlobalUtil
				.getContext());
	}

	@Override
	protected int getLimit() {
		return UserPreferences.SEARCH_COUNT_LIMIT.get();
	}

	@Override
	protected String getTimespan() {
		return UserPreferences.SYNCHRO_SEARCH_TIME.get();
	}

	@Override
	protected void setServerCount(int serverCount) {
		UserPreferences.SEARCH_COUNT.set(serverCount);
	}

	@Override
	protected void setLimit(int limit) {
		UserPreferences.SEARCH_COUNT_LIMIT.set(limit);
	}

	@Override
	protected void setTimespan(String timespan) {
		UserPreferences.SYNCHRO_SEARCH_TIME.set(timespan);
	}

	@Override
	protected String getCategory() {
		return "search";
	}

}
