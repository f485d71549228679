package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import cn.com.mirarex.android.navidog.R;

/** Answer of a login with an SMS code (UserManager stores the session). */
class QuickLoginListener implements Listener.SimpleListener<EnumResponseCode> {
    final NaviDataController controller;
    final Listener.SimpleListener<EnumResponseCode> listener;

    QuickLoginListener(NaviDataController controller, Listener.SimpleListener<EnumResponseCode> listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onEvent(EnumResponseCode code) {
        // A new session: the pages that show the user refresh on this event.
        if (code == EnumResponseCode.RESPONSE_OK) {
            controller.sendEvent(R.id.event_user_login_ok);
        }
        if (listener != null) {
            listener.onEvent(code);
        }
    }
}
