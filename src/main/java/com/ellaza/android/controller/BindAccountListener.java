package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * Answer of binding a mobile number or mail address: on success the user details are loaded
 * again, so the new account shows, and the user pages hear of the change.
 */
class BindAccountListener implements Listener.SimpleListener<EnumResponseCode> {
    final NaviDataController controller;
    final BindAccountFormBean form;
    final Listener.SimpleListener<EnumResponseCode> listener;

    BindAccountListener(NaviDataController controller, BindAccountFormBean form,
                        Listener.SimpleListener<EnumResponseCode> listener) {
        this.controller = controller;
        this.form = form;
        this.listener = listener;
    }

    @Override
    public void onEvent(EnumResponseCode code) {
        if (code == EnumResponseCode.RESPONSE_OK) {
            controller.loadUserDetail(null);
            controller.sendEvent(R.id.event_user_current_account_modify_ok);
        }
        if (listener != null) {
            listener.onEvent(code);
        }
    }
}
