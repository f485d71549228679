package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.GetCaptchaRespBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/** Hands the captcha picture, or the reason there is none, to the login page. */
class CaptchaListener implements Listener.GenericListener<GetCaptchaRespBean.Data> {
    final NaviDataController controller;
    final Listener.GenericListener<GetCaptchaRespBean.Data> listener;

    CaptchaListener(NaviDataController controller, Listener.GenericListener<GetCaptchaRespBean.Data> listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onEvent(GetCaptchaRespBean.Data data) {
        if (listener != null) {
            listener.onEvent(data);
        }
    }
}
