package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.QueryCarLoginStateRespBean;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/** Answer of a login with a scanned QR code: its account becomes this device's session. */
class LoginByQrCodeListener implements Listener.GenericListener<BaseEventInfo<EnumResponseCode>> {
    final NaviDataController controller;

    LoginByQrCodeListener(NaviDataController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(BaseEventInfo<EnumResponseCode> event) {
        if (event.getEvent() == EnumResponseCode.RESPONSE_OK && event instanceof QueryCarLoginStateRespBean.Data) {
            controller.parseQueryCarLoginState((QueryCarLoginStateRespBean.Data) event);
            controller.sendEvent(R.id.event_user_login_ok);
        }
    }
}
