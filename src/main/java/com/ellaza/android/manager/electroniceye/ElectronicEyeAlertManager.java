/*
 * Singleton subscriber that narrows incoming camera data to a short list of alert types within a
 * distance of 600, and notifies its listeners without any data whenever that list changes.
 */
package com.ellaza.android.manager.electroniceye;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

public class ElectronicEyeAlertManager extends ElectronicEyeHelper {

	private static class AlertManagerHolder {

		private static final CameraFilter filter = new CameraFilter();
		private static final ElectronicEyeAlertManager INSTANCE = new ElectronicEyeAlertManager();
		static {
			// The static block runs after INSTANCE is built, so the filter gets its types and
			// limit after the constructor registers for camera events but before getInstance
			// returns.
			filter.setTypes(2, 53, 52, 51, 132, 128, 1, 6, 8, 12);
			filter.setDistanceLimit(600);
		}
	}

	public static ElectronicEyeAlertManager getInstance() {
		return AlertManagerHolder.INSTANCE;
	}
	
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	@Override
	protected void refresh() {
		listeners.conveyEvent();
	}

	public void addListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}

	private ElectronicEyeAlertManager() {
		super(AlertManagerHolder.filter);

	}

}
