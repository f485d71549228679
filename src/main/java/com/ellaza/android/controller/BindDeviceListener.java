/*
 * Receives the answer to the device-binding request that bindAccountWithDevice posts through
 * SendToCarApi; onEvent only reads the response code.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class BindDeviceListener implements Listener.SimpleListener<EnumResponseCode> {
	final Send2CarAndLastMileController controller;

	BindDeviceListener(Send2CarAndLastMileController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent(EnumResponseCode result) {
		result.getCode();
	}
}
