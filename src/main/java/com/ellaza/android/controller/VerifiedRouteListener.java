/*
 * Second stage of subscribe. After the route between the bean's start and end verifies, it hands
 * the bean and the caller's listener to addTmcRss. A verification error goes to that listener
 * instead, so nothing is added.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;

class VerifiedRouteListener implements TMCRssNetManager.OnFinishedListenerVH<String,String> {

    final TMCRssNetManager.OnFinishedListener callback;
    final TMCRssController controller;
    final TMCRssBean bean;
    VerifiedRouteListener(TMCRssController controller, TMCRssBean bean, TMCRssNetManager.OnFinishedListener callback) {
        super();

        this.controller = controller;
        this.bean=bean;
        this.callback=callback;
    }
    @Override
    public void onSuccess(String response) {
        controller.addTmcRss(bean,callback);
    }

    @Override
    public void onFailure(String msg) {
        callback.onFailure(msg);
    }
}
