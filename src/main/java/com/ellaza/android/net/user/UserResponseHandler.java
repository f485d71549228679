/*
 * Parses a user-service HTTP response into the given bean, then reports one outcome to whichever
 * listener the constructor received. If the parsed code is one of the session-ending codes, it
 * logs the user out, may show the expired dialog, reports a token-expired event and stops.
 * Otherwise it may send an analytics event, hands the bean to the optional ResponseCallback, then
 * notifies the listener.
 */
package com.ellaza.android.net.user;

import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.dialog.TokenErrorDialog;
import com.ellaza.android.util.OrientationUtils;
import com.umeng.social.UMengAnalysis;

public class UserResponseHandler implements HttpHandler.ResponseListener {

    private AbsRespBean response;
    private Class targetClass; // 当前的activity是该class才显示登录过期界面
    private Listener.SimpleListener<EnumResponseCode> simpleListener;
    private Listener.GenericListener<BaseEventInfo<EnumResponseCode>> genericListener;
    private ResponseCallback responseCallback;

    /**
     * Sets only the simple listener and leaves the generic one null, so every outcome goes to
     * simpleListener.
     */
    public UserResponseHandler(AbsRespBean response,
            Listener.SimpleListener<EnumResponseCode> simpleListener,
            Class targetClass) {
        this.simpleListener = simpleListener;
        this.response = response;
        this.targetClass = targetClass;
    }

    private void showExpiredDialog() {
        TokenErrorDialog.getInstance().show();
    }

    /**
     * Logout happens on every call. The dialog is posted to the global handler only when the top
     * activity's class name matches targetClass, so a handler built for one screen shows no dialog
     * while another screen is in front.
     */
    void logoutIfTopActivity() {
        UserManager.getInstance().logout();
        if (OrientationUtils.getTopActivityClass().getName().equals(targetClass.getName())) {
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showExpiredDialog();
                }
            });
        }
    }

    /**
     * This is not a pure check: a match also calls logoutIfTopActivity, so each call with such a
     * code logs out again. Any code outside the six listed returns false.
     */
    boolean isLoginExpiredCode() {
        int code = response.getCode();
        if (code == 401 
            || code == 403
            || code == 1015 
            || code == 1024
            || code == 1018
            || code == 1019) {
            logoutIfTopActivity();
            return true;
        }
        return false;
    }

    /**
     * Sends a parameter-error event to the listener set in the constructor; the ResponseCallback
     * is not called here.
     */
    public void onParamError() {
        if (simpleListener != null) {
            simpleListener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
        } else if (genericListener != null) {
            BaseEventInfo<EnumResponseCode> event = new BaseEventInfo<EnumResponseCode>();
            event.setEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
            genericListener.onEvent(event);
        }
    }

    public void setResponseCallback(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    public void onResponse(int httpStatusCode, String str, byte[] json) {
        response.parse(httpStatusCode, str, json);
        // On a session-ending code the method returns early, so no analytics event is sent and the
        // ResponseCallback never sees this response.
        if (isLoginExpiredCode()) {
            EnumResponseCode event = EnumResponseCode.RESPONSE_TOKEN_EXPIRED;
            if (simpleListener != null) {
                simpleListener.onEvent(event);
            } else if (genericListener != null) {
                BaseEventInfo<EnumResponseCode> eventInfo = new BaseEventInfo<EnumResponseCode>();
                eventInfo.setEvent(event);
                genericListener.onEvent(eventInfo);
            }
            return;
        }
        if (response.needUMengAnalysis()) {
            UMengAnalysis.sendEvent("user_login", response.getUMengAnalysisName());
        }
        if (responseCallback != null) {
            responseCallback.onResult(response);
        }
        if (simpleListener != null) {
            simpleListener.onEvent(response.getStatus());
        } else if (genericListener != null) {
            // The generic listener receives the data object itself, tagged with the event mapped
            // from the code; with null data it is not notified at all.
            if (response.getData() != null) {
                EnumResponseCode code = EnumResponseCode.valueOf(response.getCode());
                response.getData().setEvent(code);
                genericListener.onEvent(response.getData());
            }
        }
    }

    public UserResponseHandler(AbsRespBean response,
            Listener.GenericListener<BaseEventInfo<EnumResponseCode>> genericListener,
            Class targetClass) {
        this.genericListener = genericListener;
        this.response = response;
        this.targetClass = targetClass;
    }
}
