/*
 * Reads userId, token and nickname from an email login response into a Data event object. It marks
 * the response RESPONSE_ERROR when userId or token is missing, and only then stamps the final
 * status onto Data. Analytics reporting keeps the base class default, since needUMengAnalysis is
 * not overridden, and the event name is the string returned below.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.codec.CodecUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：邮箱快速登录响应
 */
public class VerifyEmailRespBean extends AbsRespBean {

    private Data data = new Data();

    @Override
    protected void parseRespData(JSONObject data) throws JSONException {
        this.data.userId = data.optString("userId");
        this.data.token = data.optString("token");
        // Only nickname goes through optStringOrEmpty, while userId and token use plain optString.
        this.data.nickname = CodecUtils.optStringOrEmpty(data, "nickname");

        if (StringUtil.isNull(this.data.userId) || StringUtil.isNull(this.data.token)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
        // Stamping after the check makes the event carry the downgraded status rather than the
        // earlier one.
        this.data.setEvent(this.status);
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public String getUMengAnalysisName() {
        return "短信验证登录";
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
