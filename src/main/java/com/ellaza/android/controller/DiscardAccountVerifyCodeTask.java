package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.SsoRequest;
import com.ellaza.android.net.user.UserResponseHandler;
import com.ellaza.android.util.DebugToast;

import org.json.JSONObject;

import java.net.URLEncoder;

/** Asks the server to send the code that confirms the discarding of the account to its phone. */
class DiscardAccountVerifyCodeTask implements Runnable {
    final NaviDataController controller;
    final String type;
    final String userPhone;

    DiscardAccountVerifyCodeTask(NaviDataController controller, String type, String userPhone) {
        this.controller = controller;
        this.type = type;
        this.userPhone = userPhone;
    }

    @Override
    public void run() {
        AbsRespBean response = new AbsRespBean() {
            @Override
            public String getUMengAnalysisName() {
                return "";
            }

            @Override
            protected void parseRespData(JSONObject data) {
            }
        };
        Listener.SimpleListener<EnumResponseCode> listener = new Listener.SimpleListener<EnumResponseCode>() {
            @Override
            public void onEvent(EnumResponseCode result) {
                if (result != EnumResponseCode.RESPONSE_OK) {
                    DebugToast.showDebugToastNow(result.getMsg());
                }
            }
        };
        try {
            String query = "?token=" + URLEncoder.encode(LoginInfoManager.getInstance().getUserInfo().getUserToken(), "utf-8")
                    + "&mobile=" + URLEncoder.encode(userPhone, "utf-8")
                    + "&type=" + URLEncoder.encode(type, "utf-8");
            SsoRequest.get("/user/sendDiscardAccountCode", query, new UserResponseHandler(response, listener, (Class) null));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
