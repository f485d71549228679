/*
 * Chains the creation of the two default subscriptions. It receives the result of subscribing the
 * home-to-company bean and, on success, subscribes the stored company-to-home bean with a nested
 * listener. Every end of the chain dismisses the loading dialog and asks the controller to show
 * the list. The need-generate preference is cleared only when both subscriptions succeed, so a
 * failure at either step leaves it set for a later attempt.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.config.TmcRssPreferences;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

class GenerateRssListener implements TMCRssNetManager.OnFinishedListener {
    final TMCRssController controller;
    final TMCRssBean inc2HomeBean;
    GenerateRssListener(TMCRssController controller, TMCRssBean inc2HomeBean) {
        super();
        this.controller = controller;
        this.inc2HomeBean = inc2HomeBean;
    }

    @Override
    public void onSuccess(String id) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "home2Inc 生成成功, id>>>" + id);
        }
        // The second subscription runs only after the first has succeeded. If the first fails, no
        // company-to-home entry is created on its own.
        controller.subscribe(inc2HomeBean, new TMCRssNetManager.OnFinishedListener() {
            @Override
            public void onSuccess(String id) {
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "inc2Home 生成成功, id>>>" + id);
                }
                LoadingDialogManager.dismiss();
                TmcRssPreferences.clearNeedGenerate();
                controller.showRSSList();
            }

            @Override
            public void onFailure(String msg) {
                if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
                    Log.w(LogTag.TMCRSS, "inc2Home 生成失败>>>" + msg);
                }
                LoadingDialogManager.dismiss();
                DebugToast.showDebugToastOnUi(msg);
                controller.showRSSList();
            }
        });
    }

    @Override
    public void onFailure(String msg) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
            Log.w(LogTag.TMCRSS, "home2Inc 生成失败>>>" + msg);
        }
        LoadingDialogManager.dismiss();
        DebugToast.showDebugToastOnUi(msg);
        controller.showRSSList();
    }
}
