/*
 * Reads userId, token and nickname from a login response payload into a Data event object, and
 * copies the token onto the bean itself for getToken. parseRespData downgrades status to
 * RESPONSE_ERROR when userId or token is missing, then stamps the resulting status onto Data so
 * listeners receive the final outcome. getData hands out the same Data instance on every call.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginRespBean extends AbsRespBean {
    private Data data = new Data();
    private String token;

    public String getToken() {
        return token;
    }


    @Override
    protected void parseRespData(JSONObject data) throws JSONException {
        this.data.userId = data.optString("userId");
        this.data.token = data.optString("token");
        this.token = this.data.token;
        this.data.nickname = data.optString("nickname");

        if (StringUtil.isNull(this.data.userId) || StringUtil.isNull(this.data.token)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
        // This must run after the check above, or the event would carry the earlier status instead
        // of RESPONSE_ERROR.
        this.data.setEvent(this.status);
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public String getUMengAnalysisName() {
        return "账号登录";
    }

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String userId;
        private String token;
        private String nickname;

        public String getNickname() {
            return nickname;
        }

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }
    }
}
