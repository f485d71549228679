/*
 * Completes the server sync started by the controller. A non-empty result is written locally via
 * saveSubscriptions. Both outcomes then clear the syncing flag, dismiss the loading dialog, re-run
 * the default-subscription check and request the list. The need-sync preference is cleared only on
 * success, so a failed sync is tried again on the next normal entry.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.config.TmcRssPreferences;
import com.ellaza.android.manager.TMCRss.TMCRssLocalManager;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.LoadingDialogManager;

import java.util.List;

class SyncRssListener implements TMCRssNetManager.OnFinishedListenerVH<List<TMCRssBean>,String> {
    final TMCRssController controller;
    SyncRssListener(TMCRssController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onSuccess(List<TMCRssBean> response) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "syncRss 同步成功");
        }
        // A null or empty server result leaves the existing local subscriptions untouched.
        if (response != null && response.size() != 0) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "同步成功，将数据存到本地");
            }
            TMCRssLocalManager.InstanceHolder.instance.saveSubscriptions(response);
        }
        // This flag must be cleared before checkDefaultRss and showRSSList, because both return
        // early while a sync is flagged.
        controller.isSyncingServer = false;
        LoadingDialogManager.dismiss();
        TmcRssPreferences.clearNeedSync();
        controller.checkDefaultRss();
        controller.showRSSList();
    }

    @Override
    public void onFailure(String msg) {
        controller.isSyncingServer = false;
        LoadingDialogManager.dismiss();
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "syncRss 同步失败 msg>>>" + msg);
        }
        controller.checkDefaultRss();
        controller.showRSSList();
    }
}
