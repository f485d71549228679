package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer of a password change: the new token of the session. */
public class UpdatePasswordRespBean extends AbsRespBean {

    private Data data = new Data();

    @Override
    protected void parseRespData(JSONObject jsonRoot) throws JSONException {
        data.token = jsonRoot.optString("token");
        if (StringUtil.isNull(data.token)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
        data.setEvent(status);
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public String getUMengAnalysisName() {
        return "修改密码";
    }

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
