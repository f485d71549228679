package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/** Answer of a password change (the new token is stored by UserManager), handed to the page. */
class UpdatePasswordListener implements Listener.SimpleListener<EnumResponseCode> {
    final NaviDataController controller;
    final Listener.SimpleListener<EnumResponseCode> listener;

    UpdatePasswordListener(NaviDataController controller, Listener.SimpleListener<EnumResponseCode> listener) {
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
