/*
 * Turns the server's answer to a last-mile push into user feedback. It writes the code and message
 * to the SEND2CAR file log when that is enabled, then picks one toast or a login retry by
 * comparing the code.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceUtil;

class PushResultListener implements Listener.SimpleListener<EnumResponseCode> {
	final Send2CarAndLastMileController controller;
	final BasePage basePage;
	final Poi poi;

	PushResultListener(Send2CarAndLastMileController controller, BasePage basePage, Poi poi) {
		this.controller = controller;
		this.basePage = basePage;
		this.poi = poi;
	}

	@Override
	public void onEvent(EnumResponseCode emCode) {
		if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)){
			Log.filePrint(3, LogTag.SEND2CAR, "发送结果------>"+
					emCode.getCode()+" "+emCode.getMsg(),null);
		}
		if (emCode.getCode() == EnumResponseCode.RESPONSE_OK.getCode()) {
			DebugToast.showDebugToastOnUi("发送成功");
		} else if (emCode.getCode() == 1004) {
			if (basePage != null) {
				controller.loginThenAutoPushMapBarApp(basePage, poi);
			}
		} else if (emCode.getCode() == EnumResponseCode.RESULT_PUSH_ERROR.getCode()) {
			DebugToast.showDebugToastOnUi("发送失败,请重试");
		} else if (emCode.getCode() == EnumResponseCode.RESULT_USER_OFFLINE.getCode()) {
			// The toast names the other end: on a car device it reports the phone as not logged
			// in, and otherwise the car device.
			DebugToast.showDebugToastOnUi(DeviceUtil.isCarDevice() ? 
					"手机端未登录,请登录" : "车机端未登录,请登录");
		} else {
			DebugToast.showDebugToastOnUi("发送失败,请重试");
		}
	}
}
