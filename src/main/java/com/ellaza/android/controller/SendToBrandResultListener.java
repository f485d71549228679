/*
 * Turns the server's answer to a brand-car send into user feedback: success shows a toast, and
 * code 1004 with a known page restarts login and send. Every other code, push error included,
 * shows the same retry toast.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;

class SendToBrandResultListener implements Listener.SimpleListener<EnumResponseCode> {
	final Send2CarAndLastMileController controller;
	final BasePage basePage;
	final Poi poi;
	final String brandId;

	SendToBrandResultListener(Send2CarAndLastMileController controller,
							  BasePage basePage, Poi poi, String brandId) {
		this.controller = controller;
		this.basePage = basePage;
		this.poi = poi;
		this.brandId = brandId;
	}

	@Override
	public void onEvent(EnumResponseCode emCode) {
		if (emCode.getCode() == EnumResponseCode.RESPONSE_OK.getCode()) {
			DebugToast.showDebugToastOnUi("发送成功");
		} else if (emCode.getCode() == 1004) {
			// basePage is null for sends made after a login, so a repeated 1004 at that point
			// gives no feedback and does not open login again.
			if (basePage != null) {
				controller.loginThenAutoSendToBrandCar(basePage, poi, brandId);
			}
		} else if (emCode.getCode() == EnumResponseCode.RESULT_PUSH_ERROR.getCode()) {
			DebugToast.showDebugToastOnUi("发送失败,请重试");
		} else {
			DebugToast.showDebugToastOnUi("发送失败,请重试");
		}
	}
}
