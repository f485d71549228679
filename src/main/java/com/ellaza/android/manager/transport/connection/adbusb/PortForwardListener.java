/*
 * Handles the exit of a port-forward system command. If the command completed with no error text,
 * it passes a ForwardCheck built from itself to the connector. Otherwise it asks the step to try
 * the next forward with the same command. The fields keep the step, connector, remote port and
 * command for that check or retry.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.SystemCommandUtil;

class PortForwardListener extends SystemCommandUtil.SimpleListener {
	final PortForwardStep step;
	final AdbUsbDeviceConnector connector;
	final int remotePort;
	final String command;

	PortForwardListener(PortForwardStep step, AdbUsbDeviceConnector connector, int remotePort,
			String command) {
		this.step = step;
		this.connector = connector;
		this.remotePort = remotePort;
		this.command = command;
	}

	@Override
	public void onEvent(SystemCommandUtil.SystemCommandEventInfo event) {
		switch (event.getEvent()) {
			case EXIT:
				boolean complete = event.isComplete();
				// Any text from getErr marks the attempt as failed, even when the command
				// completed.
				boolean empty = TextUtils.isEmpty(getErr());
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
					String message = " -->> complete = " + complete + ",empty = " + empty;
					Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
					LogUtil.printConsole(message);
				}
				if (complete && empty) {
					connector.check(new ForwardCheck(this));
				} else {
					if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
						String message = " -->> 执行失败，需要重试";
						Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
						LogUtil.printConsole(message);
					}
					step.forwardNext(connector, command);
				}
				break;
			// Other events are ignored, so the check-or-retry decision happens only once, on EXIT.
			default:
				break;
		}
	}
}
