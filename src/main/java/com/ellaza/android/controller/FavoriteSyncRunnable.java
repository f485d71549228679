package com.ellaza.android.controller;

import com.ellaza.android.usersync.SyncManager;

/** Fetches the user's favourites and history from the server again, after the stores were emptied. */
class FavoriteSyncRunnable implements Runnable {
    final NaviDataController controller;

    FavoriteSyncRunnable(NaviDataController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        SyncManager.getInstance().start2();
    }
}
