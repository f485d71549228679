/*
 * Turns route-planning events into the OnFinishedListenerVH callback used by route verification. A
 * completed plan reports success with the literal "success". A failed or cancelled plan reports
 * the controller's plan-failed message. Every other event type is ignored, so only those terminal
 * events reach the callback.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.RouteEventInfo;
import com.ellaza.android.manager.RouteEventType;
import com.ellaza.android.manager.TMCRss.TMCRssNetManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class RouteEventListener implements Listener.GenericListener<RouteEventInfo> {
    final TMCRssController controller;
    final TMCRssNetManager.OnFinishedListenerVH callback;
    RouteEventListener(TMCRssController controller, TMCRssNetManager.OnFinishedListenerVH callback) {
        super();
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onEvent(RouteEventInfo info) {
        RouteEventType event = info.getEvent();
        switch (event) {
            case COMPLETE:
                callback.onSuccess("success");
                break;
            case FAILED:
            case CANCELLED:
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "失败原因:" + info.getTip());
                }
                // The route tip is only logged. Callers receive the same localized plan-failed
                // text whatever the cause.
                callback.onFailure(controller.planFailedMessage);
                break;
            default:
                break;
        }
    }
}
