/*
 * First connector step. It takes a local port, then walks the candidate remote ports in order,
 * forwarding the local port to each until a check accepts one or the list runs out. Each attempt
 * is asynchronous, and PortForwardListener and ForwardCheck call back into forwardNext or
 * startForward. localPort and remoteIndex are therefore state shared between attempts.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import com.ellaza.android.manager.transport.TransportConstants;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.SystemCommandUtil;
import com.ellaza.android.mapbarmap.util.step.Step;

class PortForwardStep implements Step<AdbUsbDeviceConnector> {
	/**
	 * Local end of the current trial; read by ForwardCheck and released on acceptance or when
	 * candidates run out.
	 */
	int localPort;
	/**
	 * -1 means before the first candidate; nextRemotePort increments first, so its first call
	 * yields index 0.
	 */
	private int remoteIndex = -1;
	PortPool portPool = PortPool.getInstance();

	final void startForward(final AdbUsbDeviceConnector connector) {
		String command = null;
		try {
			localPort = portPool.takePort();
			command = "adb -s " + connector.getSerial() + " forward tcp:" + localPort + " tcp:";
		} catch (InterruptedException e) {
			e.printStackTrace();
			connector.notifyDone();
		}
		// Each new local port restarts the candidate list from the beginning.
		resetIndex();
		forwardNext(connector, command);
	}

	private int nextRemotePort() {
		remoteIndex++;
		int[] adbPorts = TransportConstants.ADB_PORTS;
		// e.g. with three candidates, the fourth call onward returns -1.
		if (remoteIndex >= adbPorts.length) {
			return -1;
		}
		return adbPorts[remoteIndex];
	}

	final void forwardNext(final AdbUsbDeviceConnector connector, final String command) {
		final int remotePort = nextRemotePort();
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
			String message = " -->> remotePort = " + remotePort;
			Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
			LogUtil.printConsole(message);
		}
		// Out of candidates: return the local port and count this connector as arrived with no
		// connection, so the finder can still finish.
		if (remotePort == -1) {
			portPool.release(localPort);
			connector.notifyDone();
			return;
		}
		String command1 = command + remotePort;
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
			String message = " -->> command1 = " + command1;
			Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
			LogUtil.printConsole(message);
		}
		SystemCommandUtil.getInstance().execute(command1, new PortForwardListener(this, connector, remotePort, command));
	}

	private void resetIndex() {
		remoteIndex = -1;
	}

	@Override
	public void todo(AdbUsbDeviceConnector connector) {
		startForward(connector);
	}
}
