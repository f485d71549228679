package com.ellaza.android.controller;

import android.content.Context;

import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderConfigs;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.FavoriteHelper;

/**
 * Gets the phone's own records back after the stores were emptied at sign-out: the snapshot that
 * FavoriteHelper.backupAll saved when the user kept them apart from the account (否). Each goes back
 * in the category it was read from; nothing is announced, so no sync sends them to the account.
 */
class FavoriteSyncRunnable implements Runnable {
    final NaviDataController controller;

    FavoriteSyncRunnable(NaviDataController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Context context = GlobalUtil.getContext();
        for (Poi poi : FavoriteHelper.readList(FavoriteHelper.Type.FAV)) {
            FavoriteProviderUtil.insertPoiData(context, poi, 1, -1);
        }
        for (Poi poi : FavoriteHelper.readList(FavoriteHelper.Type.OFTEN)) {
            FavoriteProviderUtil.insertPoiData(context, poi, FavoriteProviderUtil.OVERLAY_FAVORITE, -1);
        }
        for (Poi poi : FavoriteHelper.readList(FavoriteHelper.Type.HISTORY)) {
            FavoriteProviderUtil.insertPoiData(context, poi, FavoriteProviderUtil.OVERLAY_HISTORY, -1);
        }
        for (Poi poi : FavoriteHelper.readList(FavoriteHelper.Type.SEARCH)) {
            context.getContentResolver().insert(SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                    SuggestionProviderUtil.convertPoi2ContentValues(poi));
        }
    }
}
