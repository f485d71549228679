/*
 * Second search step. It runs adb devices and, on a clean exit, registers every device in the
 * ready state with the finder. It then advances the chain when at least one device was found,
 * reports no devices when none was, and reports an adb error when the output is unusable.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import android.text.TextUtils;

import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.SystemCommandUtil;
import com.ellaza.android.mapbarmap.util.step.Step;

import java.util.Arrays;

class AdbDevicesStep implements Step<AdbUsbAppFinder> {
	@Override
	public void todo(final AdbUsbAppFinder finder) {
		String command = "adb devices";
		SystemCommandUtil.getInstance().execute(command, new SystemCommandUtil.SimpleListener() {
			@Override
			public void onEvent(SystemCommandUtil.SystemCommandEventInfo event) {
				super.onEvent(event);
				switch (event.getEvent()) {
					case EXIT:
						// Success needs both a completed process and empty stderr; anything else
						// counts as adb being unusable.
						boolean requiredResult = event.isComplete() && TextUtils.isEmpty(getErr());
						if (requiredResult) {
							String in = getIn();
							if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
								String message = " -->> in = " + in;
								Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
								LogUtil.printConsole(message);
							}
							// Without adb's list header the tool is treated as broken rather than
							// as having no devices.
							if (in != null && in.contains("List of devices attached")) {
								String[] lines = in.split("\n");
								boolean hasDevice = false;
								for (String line : lines) {
									// Device rows hold a serial and a state separated by a tab;
									// the header has no tab and is skipped.
									boolean contains = line.contains("\t");
									if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
										String message = " -->> contains = " + contains + ",line = " + line;
										Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
										LogUtil.printConsole(message);
									}
									if (contains) {
										String[] deviceStr = line.trim().split("\t");
										if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
											String message = " -->> deviceStr = " + Arrays.toString(deviceStr);
											Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
											LogUtil.printConsole(message);
										}
										// Only the state device counts, e.g. a row with state
										// unauthorized or offline adds nothing.
										if ("device".equals(deviceStr[1])) {
											hasDevice = true;
											ServerDevice serverDevice = ServerDevice.createAdbUsb(deviceStr[0]);
											finder.addDevice(serverDevice);
										}
									}
								}
								// Advancing only with a device keeps the connect step from running
								// on an empty list.
								if (hasDevice) {
									finder.nextStep();
								} else {
									finder.onNoDevices();
								}
							} else {
								finder.onAdbError();
							}
						} else {
							finder.onAdbError();
						}
						break;
					// Only the process exit decides the outcome; other command events are ignored.
					default:
						break;
				}
			}
		});

	}
}
