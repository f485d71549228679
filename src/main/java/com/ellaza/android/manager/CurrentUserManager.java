package com.ellaza.android.manager;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.usersync.UserPreferences;

/**
 * Whose data the local stores hold. When another user (or no user, null) takes over, the saved
 * favourites and suggestions become pending additions of the new account for the next sync.
 */
public class CurrentUserManager {

	private static final class InstanceHolder {
		private static final CurrentUserManager INSTANCE = new CurrentUserManager();
	}

	private String userId;

	public static CurrentUserManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public synchronized void switchUser(String newUserId) {
		if (TextUtils.equals(userId, newUserId)) {
			return;
		}
		userId = newUserId;
		FavoriteProviderUtil.userChange(GlobalUtil.getContext());
		SuggestionProviderUtil.userChange(GlobalUtil.getContext());
		// the records lost their server ids: the sync times go with them, as in FavoriteHelper's
		// prepareStore, so the next sync fetches the account whole instead of adding them again
		UserPreferences.clearSyncTimes();
	}
}
