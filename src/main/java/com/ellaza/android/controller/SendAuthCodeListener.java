package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/** Answer of the request for an SMS or mail code, handed to the page. */
class SendAuthCodeListener implements Listener.SimpleListener<EnumResponseCode> {
    final NaviDataController controller;
    final Listener.SimpleListener<EnumResponseCode> listener;

    SendAuthCodeListener(NaviDataController controller, Listener.SimpleListener<EnumResponseCode> listener) {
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
