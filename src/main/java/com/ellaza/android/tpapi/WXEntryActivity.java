/*
 * Receives WeChat SDK callbacks and turns a login authorization into an openid. onCreate and
 * onNewIntent pass the intent to the IWXAPI, which calls back onReq or onResp. Every response goes
 * to AppConfig.respListener first. An authorization response carrying the expected state has its
 * code exchanged over HTTP, and the returned openid reaches the static AuthCallback on the
 * main-thread handler. The activity finishes right away while that request runs on its own.
 */
package com.ellaza.android.tpapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.GlobalConfig;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.android.util.JsonUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.social.UMengSocialComponent;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    /**
     * Builds a GET request from the app id, the secret constant and the given code, with caching
     * and gzip off. The listener is the only path to the callback. Only a parsed HTTP 200 reply
     * ever calls onOpenId.
     */
    public static void requestAccessToken(String code, final AuthCallback callback) {
        final ResultCode resultCode = new ResultCode();
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                + "appid=" + UMengSocialComponent.WEIXIN_MAPBAR_APP_ID + "&secret=" + UMengSocialComponent.WEIXIN_MAPBAR_APP_SECRET + "&code=" + code +
                "&grant_type=authorization_code";

        HttpHandler httpHandler = HttpHandlerHolder.getHttpHandler();
        httpHandler.setRequest(url, HttpHandler.HttpRequestType.GET);
        httpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
        httpHandler.setGzipEnabled(false);
        httpHandler.setResponseListener(new HttpHandler.ResponseListener() {

            @Override
            public void onResponse(int httpCode, String str, byte[] json) {
                resultCode.setState(ResultCode.ERR_COMMON);
                // The reply is logged only when a body arrived and debug logging is enabled for
                // USER_CENTER.
                if (json != null) {
                    if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
                        Log.i(LogTag.USER_CENTER, "onResponse()"
                                + " httpCode=" + httpCode
                                + ",str=" + str);
                    }
                }
                // Any status other than 200 ends here without calling the callback.
                if (httpCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(json));
                        JsonUtil.getString(jsonObject, "access_token", "");
                        JsonUtil.getString(jsonObject, "refresh_token", "");
                        // A missing openid field yields an empty string, and that empty string is
                        // still passed to the callback.
                        final String openId = JsonUtil.getString(jsonObject, "openid", "");
                        /* 回调不一定在主线程执行，切回主线程后发回去 */
                        GlobalUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onOpenId(openId);
                            }
                        });
                    } catch (JSONException e) {
                        // When parsing fails, the error is only logged and the callback is never
                        // called.
                        Log.i(LogTag.USER_CENTER, "onResponse() invalid json: " + e);
                    }
                }
            }
        });

        httpHandler.execute();

    }

    /**
     * Static, so one callback is shared by every instance of this activity. It must be set before
     * the response arrives, because onResp reads it at that moment.
     */
    private static AuthCallback callback;

    public static void setCallback(AuthCallback callback) {
        WXEntryActivity.callback = callback;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The broadcast is sent only when the global closeReceiverEnabled switch is on.
        if (GlobalConfig.closeReceiverEnabled) {
            sendBroadcast(new Intent("com.ellaza.android.mapbarmap.closeReceiver"));
        }
        api = WXAPIFactory.createWXAPI(this, UMengSocialComponent.WEIXIN_MAPBAR_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see it instead of the one the
        // activity was started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
        default:
            return;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response, of any type, is forwarded here before this class handles it.
        if (AppConfig.respListener != null) {
            AppConfig.respListener.onResp(resp);
        }
        // Any response that is not an authorization result just closes the activity without a
        // token request.
        if (!(resp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        SendAuth.Resp r = (SendAuth.Resp) resp;
        String code = null;
        // The code is taken only when errCode is 0 and the state matches the login state sent
        // earlier. Otherwise it stays null.
        if (r != null && r.errCode == 0 && "mapbar_weixin_login_state".equals(r.state)) {
            code = r.code;
        }
        requestAccessToken(code, callback);
        // Finishing does not stop the request, because the response is handled by the static
        // listener outside the activity.
        finish();
    }

    /**
     * A small holder for an integer state, preset to SUCCESS, together with the result constants
     * it can take.
     */
    public static class ResultCode {
        public static final int SUCCESS = 0;
        public static final int ERR_DENIED = -10;
        public static final int ERR_UNSUPPORTED = -11;
        public static final int ERR_CANCEL = -20;
        public static final int ERR_SEND_FAILED = -21;
        public static final int ERR_COMMON = -3;

        private int state = SUCCESS;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * 收到消息后 3 秒再把同样的内容发给自己
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = msg.obj;
            handler.sendMessageDelayed(message, 3000);
        }
    };
}
