package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** Result of removing this device's WeChat authorization; only logged. */
class DeleteOauthListener implements UMAuthListener {
    final NaviDataController controller;

    DeleteOauthListener(NaviDataController controller) {
        this.controller = controller;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        log("removed");
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        log("failed: " + t);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        log("cancelled");
    }

    private void log(String what) {
        if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
            Log.d(LogTag.USER_CENTER, " -->> weixin authorization " + what);
        }
    }
}
