package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.SsoRequest;
import com.ellaza.android.net.user.UserResponseHandler;
import com.ellaza.android.page.user.UserAccountDiscardSuccessPage;
import com.ellaza.android.util.DebugToast;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Discards the logged-in account with the code sent for it. Once the server has done so, every
 * per-user store is cleared, the user pages hear of it and the success page opens.
 */
class DiscardAccountTask implements Runnable {
    final NaviDataController controller;
    final String code;
    final String type;

    DiscardAccountTask(NaviDataController controller, String code, String type) {
        this.controller = controller;
        this.code = code;
        this.type = type;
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
                    return;
                }
                controller.clearCacheAfterDiscardAccount();
                controller.sendEvent(R.id.event_user_discard_account_ok);
                GlobalUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PageManager.go(new UserAccountDiscardSuccessPage());
                    }
                });
            }
        };
        try {
            String query = "?token=" + URLEncoder.encode(LoginInfoManager.getInstance().getUserInfo().getUserToken(), "utf-8")
                    + "&code=" + URLEncoder.encode(code, "utf-8")
                    + "&type=" + URLEncoder.encode(type, "utf-8");
            SsoRequest.get("/user/discardAccount", query, new UserResponseHandler(response, listener, (Class) null));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
