package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/** Answer of the check whether a mobile number is registered, handed to the page. */
class CheckMobileListener implements Listener.SimpleListener<EnumResponseCode> {
    final NaviDataController controller;
    final Listener.SimpleListener<EnumResponseCode> listener;

    CheckMobileListener(NaviDataController controller, Listener.SimpleListener<EnumResponseCode> listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onEvent(EnumResponseCode code) {
        if (listener != null) {
            listener.onEvent(code);
        }
    }
}
