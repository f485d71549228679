package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/** Answer of binding a WeChat account; a bound account shows in the user details. */
class ThirdBindListener implements Listener.SimpleListener<EnumResponseCode> {
    final NaviDataController controller;
    final Listener.SimpleListener<EnumResponseCode> listener;

    ThirdBindListener(NaviDataController controller, Listener.SimpleListener<EnumResponseCode> listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onEvent(EnumResponseCode code) {
        if (code == EnumResponseCode.RESPONSE_OK) {
            controller.loadUserDetail(null);
        }
        if (listener != null) {
            listener.onEvent(code);
        }
    }
}
