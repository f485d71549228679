/*
 * Singleton finder for devices reached through adb over USB; its steps check the wiring, list adb
 * devices and then connect to each device in parallel. The listed devices set expectedCount, so a
 * search ends after one report per device. Early failures (no cable, adb unusable, no device in
 * debug state) each send a SUB_EVENT and call runPending directly, because no per-device report
 * will arrive.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.manager.transport.connection.AppFinder;
import com.ellaza.android.manager.transport.connection.AppFinderEvent;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.ArrayList;

/**
 * ADB Usb连接查找者
 */
public class AdbUsbAppFinder extends AppFinder<AdbUsbAppFinder, AdbUsbAppFinderEventType> {
	private ArrayList<ServerDevice> devices;

	/**
	 * Order matters: the listing step must fill devices before the connect step walks them.
	 */
	private AdbUsbAppFinder() {
		addStep(new UsbDeviceCheckStep());
		addStep(new AdbDevicesStep());
		addStep(new AdbUsbConnectStep());
	}

	public static AdbUsbAppFinder getInstance() {
		return InstanceHolder.instance;
	}

	@Override
	protected int expectedCount() {
		// One arrival per listed device, e.g. three devices mean the result fires on the third
		// addConnection or onConnectionDone.
		return devices.size();
	}

	void onAdbError() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
			String message = " -->> adbDevicesError";
			Log.ds(LogTag.TRANSPORT_CLIENT_ADB, message);
			LogUtil.printConsole(message);
		}
		Listener.GenericListener<AppFinderEvent<AdbUsbAppFinderEventType>> listener = this.listener;
		if (listener != null) {
			listener.onEvent(new AppFinderEvent<AdbUsbAppFinderEventType>(AdbUsbAppFinderEventType.ADB));
		}
		// Ends the search here so a queued request can start or the finder becomes idle.
		runPending();
	}

	void onNoDevices() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
			String message = " -->> adbDevicesNo";
			Log.ds(LogTag.TRANSPORT_CLIENT_ADB, message);
			LogUtil.printConsole(message);
		}
		Listener.GenericListener<AppFinderEvent<AdbUsbAppFinderEventType>> listener = this.listener;
		if (listener != null) {
			listener.onEvent(new AppFinderEvent<AdbUsbAppFinderEventType>(AdbUsbAppFinderEventType.DEBUG));
		}
		runPending();
	}

	void addDevice(ServerDevice serverDevice) {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
			String message = " -->> addServerDevice : serverDevice = " + serverDevice;
			Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
			LogUtil.printConsole(message);
		}
		// Created on first use and kept across searches; reset empties it.
		if (devices == null) {
			devices = new ArrayList<ServerDevice>();
		}
		devices.add(serverDevice);
	}

	ArrayList<ServerDevice> getDevices() {
		return devices;
	}

	void onWiringNone() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
			String message = " -->> wiringNo";
			Log.ds(LogTag.TRANSPORT_CLIENT_ADB, message);
			LogUtil.printConsole(message);
		}
		Listener.GenericListener<AppFinderEvent<AdbUsbAppFinderEventType>> listener = this.listener;
		if (listener != null) {
			// WIRING marks a missing cable; like the other early failures it ends the search at
			// once.
			listener.onEvent(new AppFinderEvent<AdbUsbAppFinderEventType>(AdbUsbAppFinderEventType.WIRING));
		}
		runPending();
	}

	@Override
	public void reset() {
		// Devices are cleared after the base reset so a new search does not count devices from the
		// previous one.
		super.reset();
		if (devices != null) {
			devices.clear();
		}
	}

	/**
	 * The JVM initializes this holder once, on the first getInstance call, so only one finder is
	 * ever built.
	 */
	private static final class InstanceHolder {
		private static final AdbUsbAppFinder instance = new AdbUsbAppFinder();
	}
}
