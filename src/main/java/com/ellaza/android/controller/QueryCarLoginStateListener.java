package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.QueryCarLoginStateRespBean;
import com.ellaza.android.manager.LooperHelper;
import com.ellaza.android.net.user.ResponseCallback;

/**
 * Answer of one poll of the QR code login: once the car has logged in, the polling stops, its
 * session becomes this device's, and the pages hear of the login.
 */
class QueryCarLoginStateListener implements ResponseCallback {
    final NaviDataController controller;
    final LooperHelper looper;

    QueryCarLoginStateListener(NaviDataController controller, LooperHelper looper) {
        this.controller = controller;
        this.looper = looper;
    }

    @Override
    public void onResult(AbsRespBean response) {
        if (response.getStatus() != EnumResponseCode.RESPONSE_OK) {
            return;
        }
        looper.stop();
        controller.parseQueryCarLoginState(((QueryCarLoginStateRespBean) response).getData());
        controller.sendEvent(R.id.event_user_login_ok);
    }
}
