/*
 * Handles the server's reply to adding a traffic subscription. On success it stores the returned
 * id on the bean, saves the bean to the local subscription store, forwards the id to the caller's
 * callback and records an analytics event through UMengAnalysis. On failure it only forwards the
 * message.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.TMCRss.TMCRssLocalManager;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;
import com.umeng.social.UMengAnalysis;

class AddRssListener implements TMCRssNetManager.OnFinishedListener {
    final TMCRssController controller;
    final TMCRssBean bean;
    final TMCRssNetManager.OnFinishedListener callback;


    AddRssListener(TMCRssController controller, TMCRssBean tmcRssBean, TMCRssNetManager.OnFinishedListener addListener) {
        super();
        this.controller = controller;
        this.bean = tmcRssBean;
        this.callback = addListener;
    }

    @Override
    public void onSuccess(String response) {
        // The server's reply is the new subscription id. It must be set before the local save so
        // that the stored entry can later be found, updated or deleted by that id.
        bean.setId(response);
        TMCRssLocalManager.InstanceHolder.instance.addSubscription(bean);
        callback.onSuccess(response);
        UMengAnalysis.sendEvent("traffic reminder", "每天新增路况订阅记录数");
    }

    @Override
    public void onFailure(String msg) {
        callback.onFailure(msg);
    }
}
