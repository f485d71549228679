/*
 * Last finder step: starts one connector per listed device on the shared thread pool, so devices
 * are forwarded in parallel and report to the finder independently.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.step.Step;

import java.util.ArrayList;

class AdbUsbConnectStep implements Step<AdbUsbAppFinder> {
	@Override
	public void todo(final AdbUsbAppFinder finder) {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
			ArrayList<ServerDevice> devices = finder.getDevices();
			// The null guard covers only the log; the loop relies on the listing step advancing
			// only after adding devices.
			int size = devices == null ? 0 : devices.size();
			String message = " -->> adbUsbAppFinder.size = " + size;
			Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
			LogUtil.printConsole(message);
		}
		for (final ServerDevice device : finder.getDevices()) {
			GlobalThreadManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// Each connector counts as one arrival, through addConnection or notifyDone.
					AdbUsbDeviceConnector.start(finder, device);
				}
			});
		}
	}
}
