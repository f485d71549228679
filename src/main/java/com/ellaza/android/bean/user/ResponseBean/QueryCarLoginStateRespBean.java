package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.codec.CodecUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the car login state query and of the QR code login: the account the car logged in
 * with.
 */
public class QueryCarLoginStateRespBean extends AbsRespBean {

    private Data data = new Data();

    @Override
    protected void parseRespData(JSONObject jsonRoot) throws JSONException {
        data.userId = jsonRoot.optString("userId");
        data.token = jsonRoot.optString("token");
        data.nickname = CodecUtils.optStringOrEmpty(jsonRoot, "nickname");
        data.mobile = CodecUtils.optStringOrEmpty(jsonRoot, "mobile");
        data.email = CodecUtils.optStringOrEmpty(jsonRoot, "email");
        // Without a user id and token there is no login to take over.
        if (StringUtil.isNull(data.userId) || StringUtil.isNull(data.token)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
        data.setEvent(status);
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public boolean needUMengAnalysis() {
        return false;
    }

    @Override
    public String getUMengAnalysisName() {
        return "";
    }

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String userId;
        private String token;
        private String nickname;
        private String mobile;
        private String email;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }
    }
}
