/*
 * Lists camera change sources, and registers each with CameraChangeEvent when the enum class is
 * initialized.
 */
package com.ellaza.android.manager;

import com.ellaza.android.intermediate.map.CameraChangeEvent;
import com.ellaza.android.intermediate.map.MapEventCallback;

public enum MapChangeSource implements MapEventCallback {
	FOLLOWING_START,
	FOLLOWING,
	INIT,
	CLICK_ZOOM;

	static {
		CameraChangeEvent.defineSource(FOLLOWING_START);
		CameraChangeEvent.defineSource(FOLLOWING);
		CameraChangeEvent.defineSource(INIT);
		CameraChangeEvent.defineSource(CLICK_ZOOM);
	}

}
