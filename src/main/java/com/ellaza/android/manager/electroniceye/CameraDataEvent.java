/*
 * Event payload carrying a type code and an array of camera records; ElectronicEyeHelper.onEvent
 * reads the array and passes it through its filter.
 */
package com.ellaza.android.manager.electroniceye;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.CameraData;

public class CameraDataEvent extends BaseEventInfo {
	
	private int type;
	private CameraData[] cameras = null;

	public CameraData[] getCameras() {
		return cameras;
	}

	public int getType() {
		return type;
	}

	public void setCameras(CameraData[] cameras) {
		this.cameras = cameras;
	}

	public void setType(int type) {
		this.type = type;
	}
}
