/*
 * First step of the Wi-Fi finder. When NetStatusManager reports no Wi-Fi network it reports this
 * through onNoWifi and stops; otherwise it moves on to the next step.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.util.step.Step;

/**
 * 网络情况检查阶段.
 * <p>
 * 目前只做是否存在 WiFi 连接的判断;
 */
class NetworkCheckStep implements Step<WifiAppFinder> {

	@Override
	public void todo(WifiAppFinder executableObject) {
		if (!NetStatusManager.getInstance().isWifiNetwork()) {
			executableObject.onNoWifi();
		} else {
			executableObject.nextStep();
		}
	}
}
