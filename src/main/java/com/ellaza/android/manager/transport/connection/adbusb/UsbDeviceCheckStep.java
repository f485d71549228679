/*
 * Decides whether the ADB-over-USB search goes on. On platforms at or above HONEYCOMB_MR1 it asks
 * the system UsbManager for attached devices and ends the search through onWiringNone when there
 * are none. Otherwise, and always on older platforms, it hands control to the finder's next step.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.step.Step;

import java.util.HashMap;

/**
 * 检查 USB 设备的步骤.
 * <p>
 * 查询当前在线的 USB 设备,没有设备时结束,否则进入下一步;
 */
class UsbDeviceCheckStep implements Step<AdbUsbAppFinder> {

	@Override
	public void todo(AdbUsbAppFinder executableObject) {
		// 获取是哪个版本哪个级别的SDK
		int sdkInt = android.os.Build.VERSION.SDK_INT;
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
			String msg = " -->> " + "sdkInt = " + sdkInt;
			Log.d(LogTag.TRANSPORT_CLIENT_ADB, msg);
			LogUtil.printConsole(msg);
		}
		// Below HONEYCOMB_MR1 no device query is made, so older platforms always fall through to
		// nextStep.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			UsbManager manager = (UsbManager) GlobalUtil.getContext()
					.getSystemService(Context.USB_SERVICE);
			HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
				String msg = " -->> " + "deviceList = " + deviceList + "size = " + (deviceList == null? 0: deviceList.size());
				Log.d(LogTag.TRANSPORT_CLIENT_ADB, msg);
				LogUtil.printConsole(msg);
			}
			// A null map is treated like an empty one, and the return keeps nextStep from also
			// running after onWiringNone.
			if (deviceList == null || deviceList.size() == 0) {
				// 没有 USB 设备连接
				executableObject.onWiringNone();
				return;
			}
		}
		executableObject.nextStep();
	}
}
