/*
 * Wraps one finished trial forward as the ConnectionCheck the finder's listener answers, exposing
 * the trial local port and storing extras on the connector's device.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import com.ellaza.android.manager.transport.connection.ConnectionCheck;

class ForwardCheck implements ConnectionCheck {
	final PortForwardListener listener;

	ForwardCheck(PortForwardListener listener) {
		this.listener = listener;

	}

	@Override
	public void setParam(String key, Object value) {
		listener.connector.getDevice().putExtra(key, value);
	}

	@Override
	public int getPort() {
		// The listener probes the local end of the trial forward.
		return listener.step.localPort;
	}

	@Override
	public String getSerial() {
		return listener.connector.getDeviceName();
	}

	@Override
	public void onChecked(boolean act) {
		if (act) {
			// Accepted: the trial local port goes back to the pool and only the remote port is
			// kept; the final local port is taken later.
			listener.step.portPool.release(listener.step.localPort);
			listener.connector.onPortReady(listener.remotePort);
		} else {
			// Rejected: the same local port is tried against the next remote candidate.
			listener.step.forwardNext(listener.connector, listener.command);
		}
	}
}
