/*
 * Second stage of an update. Once route verification succeeds, it sends the bean to the server
 * through the TMCRssNetManager call that matches the update type. The caller's listener is passed
 * along, so the server result goes straight to it. A verification failure is forwarded to that
 * listener unchanged and nothing is sent.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class UpdateDispatchListener  implements TMCRssNetManager.OnFinishedListenerVH<String,String> {
    final TMCRssController controller;
    final TMCRssController.UpdateType type;
    final TMCRssBean bean;
    final TMCRssNetManager.OnFinishedListenerVH callback;

    UpdateDispatchListener(TMCRssController controller, TMCRssController.UpdateType type, TMCRssBean newest, TMCRssNetManager.OnFinishedListenerVH updateListener) {
        super();
        this.controller = controller;
        this.type = type;
        this.bean = newest;
        this.callback = updateListener;
    }

    @Override
    public void onSuccess(String response) {
        // TIME, POIS and PUSHABLE each send only their part of the bean. ALL, the remaining
        // constant, falls through to default and sends the whole bean with updateRss.
        switch (type) {
            case TIME:
                TMCRssNetManager.InstanceHolder.instance.updateTime(bean, callback);
                break;
            case POIS:
                TMCRssNetManager.InstanceHolder.instance.updatePois(bean, callback);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "update controller bean>>>" + bean.toString());
                }
                break;
            case PUSHABLE:
                TMCRssNetManager.InstanceHolder.instance.updatePushable(bean, callback);
                break;
            default:
                TMCRssNetManager.InstanceHolder.instance.updateRss(bean, callback);
                break;
        }
    }

    @Override
    public void onFailure(String msg) {
        callback.onFailure(msg);
    }
}
