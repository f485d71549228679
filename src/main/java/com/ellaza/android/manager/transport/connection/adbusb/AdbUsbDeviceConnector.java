/*
 * Per-device worker with two steps. The first finds a remote port reachable through an adb forward
 * and, once a check accepts it, records it and registers the connector with the finder. The second
 * forwards a fresh local port to that remote port and hands the device, carrying the local port,
 * to the listener.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.manager.transport.connection.AppFinderStep;

/**
 * adb usb连接者.
 */
public class AdbUsbDeviceConnector extends AppFinderStep<AdbUsbDeviceConnector> {
	private final ServerDevice device;
	/**
	 * Remote port accepted by the check; stored before the finder is told, so listeners can read
	 * it.
	 */
	private int port;
	private AdbUsbAppFinder finder;

	private AdbUsbDeviceConnector(AdbUsbAppFinder finder, ServerDevice device) {
		super(finder);
		addStep(new PortForwardStep());
		addStep(new AdbUsbForwardStep());
		this.finder = finder;
		this.device = device;
	}

	/**
	 * 启动
	 *
	 * @param finder adb Usb的查找者
	 * @param device 要连接的{@link ServerDevice}
	 */
	public static void start(AdbUsbAppFinder finder, ServerDevice device) {
		// Runs the step chain directly instead of through start.
		new AdbUsbDeviceConnector(finder, device).nextStep();
	}

	/**
	 * 端口已经准备好.
	 */
	void onPortReady(int port) {
		this.port = port;
		finder.addConnection(this);
	}

	String getSerial() {
		return device.getDeviceId();
	}

	String getDeviceName() {
		return device.getHost();
	}

	int getPort() {
		return port;
	}

	ServerDevice getDevice() {
		return device;
	}

	void applyPort(int port) {
		ServerDevice serverDevice = getDevice();
		// The device carries the final local forward port, not the remote one.
		serverDevice.setPort(port);
		listener.onDeviceFound(serverDevice);
	}
}
