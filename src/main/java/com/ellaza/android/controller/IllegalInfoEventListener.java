/*
 * Receives illegal-info results for one controller. An event with id 1 delivers its point list to
 * setIllegalPoiList. Any other id clears the overlay and sends toast code 1, which the controller
 * maps to TYPE_NO_DATA_IN_AREA.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class IllegalInfoEventListener implements Listener.GenericListener<IllegalInfoController.IllegalPoiEventInfo> {
	final IllegalInfoController controller;
	IllegalInfoEventListener(IllegalInfoController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onEvent(IllegalInfoController.IllegalPoiEventInfo event) {
		if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
			Log.d(LogTag.ILLEGAL, " -->> , this = " + this+ ", eventInfo = " + event.getEventId());
		}
		// eventId 为 1 时带回违章点列表, 否则提示当前区域没有数据
		if (event.getEventId() != 1) {
			// Clearing first removes points from an earlier area before the no-data toast.
			controller.getManager().clearAll2();
			controller.sendIllegalToastEvent(1);
			return;
		}
		controller.setIllegalPoiList(event.getPoiList());
	}
}
