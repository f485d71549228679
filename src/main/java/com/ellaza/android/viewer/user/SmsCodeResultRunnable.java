/*
 * Applies the result of an SMS code request to the verify screen after SmsCodeListener posts it.
 * Any code other than RESPONSE_OK resets the get-code text through the viewer's helper with false
 * and then shows the server's message. RESPONSE_OK records the account in the controller's list
 * under 214, which the viewer later checks to choose between a first send and a resend.
 */
package com.ellaza.android.viewer.user;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.util.DebugToast;

class SmsCodeResultRunnable implements Runnable {
    final SmsCodeListener listener;
    final EnumResponseCode code;

    SmsCodeResultRunnable(SmsCodeListener listener, EnumResponseCode code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        // The reset happens before the switch, so it covers every non-OK code, including the
        // default branch below.
        if (code != EnumResponseCode.RESPONSE_OK) {
            listener.viewer.authHelper.updateVerifyButton(listener.viewer.countDownTimer, listener.viewer.getCodeText, listener.account, false);
        }

        switch (code) {
        case RESPONSE_OK:
            // 该账号已请求过短信验证码
            UserController.InstanceHolder.INSTANCE.addAccountToArrayList(listener.account, 214);
            DebugToast.showDebugToastRes(R.string.user_sms_captcha_ok);
            break;
        default:
            // The message shown comes from the response code itself.
            DebugToast.showDebugToastNow(code.getMsg());
            break;
        }
    }
}
