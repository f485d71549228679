/*
 * Receives the result code of an SMS verification-code request made for one account. It wraps that
 * code, together with this listener's viewer and account, in an SmsCodeResultRunnable and posts it
 * to the shared handler, so the result is handled there and not inside the callback.
 */
package com.ellaza.android.viewer.user;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 获取短信验证码的监听器
 */
class SmsCodeListener implements Listener.SimpleListener<EnumResponseCode> {
	/**
	 * Owning screen; the posted runnable reaches its auth helper, countdown and get-code text
	 * through this field.
	 */
	final UserVerifyViewer viewer;
	final String account;

	SmsCodeListener(UserVerifyViewer viewer, String account) {
		this.viewer = viewer;
		this.account = account;
	}

	@Override
	public void onEvent(final EnumResponseCode code) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> , 收到短信验证码的event回调通知 = " + code);
		}
		GlobalUtil.getHandler().post(new SmsCodeResultRunnable(this, code));
	}
}
