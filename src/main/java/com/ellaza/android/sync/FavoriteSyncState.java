package com.ellaza.android.sync;

import com.ellaza.android.usersync.SyncManager;

/** The state of the favourites sync of the current user. */
public class FavoriteSyncState {

    /** Forgets when the last sync ran, so the next one fetches everything again. */
    public static void reset() {
        SyncManager.getInstance().setLastSyncTime(0);
    }
}
