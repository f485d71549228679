/*
 * Receives the answer to the unbind request from unBindAccountWithDevice; onEvent only reads the
 * code's ordinal.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class UnbindDeviceListener implements Listener.SimpleListener<EnumResponseCode> {
	final Send2CarAndLastMileController controller;

	UnbindDeviceListener(Send2CarAndLastMileController controller) {
		this.controller = controller;
	}

	@Override
	public void onEvent(EnumResponseCode result) {
		result.ordinal();
	}

}
