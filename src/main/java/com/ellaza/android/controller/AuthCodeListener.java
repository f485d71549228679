package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * Answer of marking a scanned QR code as confirmed on this phone: once confirmed, the car's
 * login with uid goes ahead.
 */
class AuthCodeListener implements Listener.SimpleListener<EnumResponseCode> {
    final NaviDataController controller;
    final String uid;

    AuthCodeListener(NaviDataController controller, String uid) {
        this.controller = controller;
        this.uid = uid;
    }

    @Override
    public void onEvent(EnumResponseCode code) {
        if (code == EnumResponseCode.RESPONSE_OK) {
            controller.loginByQrCode(uid);
        }
    }
}
