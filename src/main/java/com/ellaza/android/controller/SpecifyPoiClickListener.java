/*
 * Waits for the map camera animation to start, then sets elevation 90 and fits the controller's
 * poiBounds into the rect it was built with. Animation events other than START are ignored.
 */
package com.ellaza.android.controller;

import android.graphics.Rect;

import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class SpecifyPoiClickListener implements Listener.GenericListener<MapAnimationEventInfo> {
    
    final SearchPoiController controller;
    final Rect rect;

    SpecifyPoiClickListener(final SearchPoiController controller, final Rect rect) {
        this.controller = controller;
        this.rect = rect;
    }

    @Override
    public void onEvent(MapAnimationEventInfo info) {
        switch (info.getEvent()) {
        case START:
            controller.mapController.setElevation(90);
            controller.mapController.fitWorldAreaToRect(controller.poiBounds, rect);
            break;
        default:
            break;
        }
    }
}
