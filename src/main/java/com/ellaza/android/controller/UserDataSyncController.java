package com.ellaza.android.controller;

import com.ellaza.android.usersync.UserPreferences;
import com.ellaza.android.util.FavoriteHelper;

/**
 * Ties the user data sync (favourites, often addresses, history, searches) to the login state:
 * a login starts a sync, a logout forgets the sync times so that the next user syncs in full.
 */
public class UserDataSyncController {

	private static final class InstanceHolder {
		private static final UserDataSyncController INSTANCE = new UserDataSyncController();
	}

	public static UserDataSyncController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private UserDataSyncController() {
	}

	public void onLogin() {
		FavoriteHelper.startSync();
	}

	public void onLogout() {
		UserPreferences.clearSyncTimes();
	}
}
