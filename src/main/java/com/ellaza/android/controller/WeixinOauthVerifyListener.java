package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.ThirdLoginFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.umeng.social.Utils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Result of the WeChat authorization: the granted account logs in, or is bound to the user,
 * as isLogin says; a failed (WeChat not installed, or another error) or cancelled authorization
 * is reported with the code that says so.
 */
class WeixinOauthVerifyListener implements UMAuthListener {
    final NaviDataController controller;
    final Listener.SimpleListener<EnumResponseCode> listener;
    final boolean isLogin;

    WeixinOauthVerifyListener(NaviDataController controller, Listener.SimpleListener<EnumResponseCode> listener,
                              boolean isLogin) {
        this.controller = controller;
        this.listener = listener;
        this.isLogin = isLogin;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        if (data == null) {
            report(EnumResponseCode.RESULT_WEIXIN_LOGIN_ERROR);
            return;
        }
        ThirdLoginFormBean form = new ThirdLoginFormBean(data.get("openid"), data.get("unionid"),
                data.get("access_token"), data.get("refresh_token"),
                ThirdLoginFormBean.EnumPlatformType.THIRD_WEIXIN);
        if (isLogin) {
            controller.thirdLogin(form, listener);
        } else {
            controller.thirdBind(form, listener);
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        report(Utils.isAppInstall(SHARE_MEDIA.WEIXIN) ? EnumResponseCode.RESULT_WEIXIN_LOGIN_ERROR
                : EnumResponseCode.RESULT_WEIXIN_LOGIN_UNINSTALL);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        report(EnumResponseCode.RESULT_WEIXIN_LOGIN_CANCEL);
    }

    private void report(EnumResponseCode code) {
        if (listener != null) {
            listener.onEvent(code);
        }
    }
}
