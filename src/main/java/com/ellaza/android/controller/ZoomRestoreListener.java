/*
 * Animation listener that, when a click-zoom animation starts, sets the engine zoom to the
 * controller's lastZoomLevel target chosen by zoomIn, ignoring other events.
 */
package com.ellaza.android.controller;

import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class ZoomRestoreListener implements Listener.GenericListener<MapAnimationEventInfo> {
	final MapController controller;
	ZoomRestoreListener(MapController controller){
		this.controller = controller;
	}
	@Override
	public void onEvent(MapAnimationEventInfo event) {
		switch(event.getEvent()){
		case START:
			this.controller.mapEngine.setZoomLevel(controller.lastZoomLevel);
			break;
		}
	}

	
}
