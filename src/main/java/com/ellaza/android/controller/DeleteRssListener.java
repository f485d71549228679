/*
 * Reacts to the server's reply to a delete request. Success removes the subscription with the
 * returned id from the local store. Failure shows the message in a debug toast and raises the
 * delete-failed UI event through the controller.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;
import com.ellaza.android.manager.TMCRss.TMCRssLocalManager;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;
import com.ellaza.android.util.DebugToast;

class DeleteRssListener implements TMCRssNetManager.OnFinishedListener {

    final TMCRssController controller;
    DeleteRssListener(TMCRssController controller) {
        super();

        this.controller = controller;
    }

    @Override
    public void onSuccess(String id) {
        TMCRssLocalManager.InstanceHolder.instance.removeSubscription(id);
    }

    @Override
    public void onFailure(String msg) {
        DebugToast.showDebugToastOnUi(String.valueOf(msg));
        controller.sendEvent(R.id.delete_rss_info_failed);
    }
}
