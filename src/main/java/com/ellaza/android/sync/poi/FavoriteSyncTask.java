/*
 * Connects the shared POI sync flow to the often-used address store. Local entries come from
 * FavoriteProviderUtil, and each merged entry is written back through synchroData. The server
 * count, limit and last sync time are read from and saved to the OFTEN_* and
 * SYNCHRO_OFTEN_ADDRESS_TIME preferences, and the category string is "often_use".
 */
package com.ellaza.android.sync.poi;

import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.usersync.UserPreferences;

import java.util.List;

public class FavoriteSyncTask extends PoiSyncTask {

	@Override
	protected void submitPoi(Poi p) {
		FavoriteProviderUtil.synchroData(GlobalUtil.getContext(), p, 3);
	}

	@Override
	protected boolean isSamePoi(Poi p1, Poi p2) {
		// A local and a server entry count as the same when their getOftenAddressTrench values are
		// equal under ==, so name and position play no part in matching.
		if (p1.getOftenAddressTrench() == p2.getOftenAddressTrench()) {
			return true;
		}
		return false;
	}

	@Override
	protected int getServerCount() {
		return UserPreferences.OFTEN_COUNT.get();
	}

	@Override
	protected List<Poi> queryLocalPois() {
		return FavoriteProviderUtil.queryOfenAddresses(
				GlobalUtil.getContext(), false, true);
	}

	@Override
	protected int getLimit() {
		return UserPreferences.OFTEN_COUNT_LIMIT.get();
	}

	@Override
	protected String getTimespan() {
		return UserPreferences.SYNCHRO_OFTEN_ADDRESS_TIME.get();
	}

	@Override
	protected void setServerCount(int serverCount) {
		UserPreferences.OFTEN_COUNT.set(serverCount);
	}

	@Override
	protected void setLimit(int limit) {
		UserPreferences.OFTEN_COUNT_LIMIT.set(limit);
	}

	@Override
	protected void setTimespan(String timespan) {
		UserPreferences.SYNCHRO_OFTEN_ADDRESS_TIME.set(timespan);
	}

	@Override
	protected String getCategory() {
		return "often_use";
	}
}
