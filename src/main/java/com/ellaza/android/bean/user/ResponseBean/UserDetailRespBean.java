/*
 * Turns a user detail response into a Data event that holds contact, profile and binding fields.
 * parse lets AbsRespBean.parse run first, then stamps the status onto Data itself whenever its
 * code is not 200. parseRespData stamps the status before reading any fields, then may downgrade
 * status to RESPONSE_ERROR. If RESPONSE_ERROR's code is not 200, that downgrade reaches Data only
 * through the later check in parse.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.codec.CodecUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailRespBean extends AbsRespBean {
    private Data data = new Data();

    @Override
    public void parse(int action, String requestUrl, byte[] data) {
        super.parse(action, requestUrl, data);

        // Any non-200 outcome, including a downgrade made inside parseRespData, is pushed to the
        // event here, so listeners see the final status.
        if (this.status.getCode() != 200) {
            this.data.setEvent(this.status);
        }
    }

    @Override
    protected void parseRespData(JSONObject data) throws JSONException {
        // The status is stamped before the fields are read, so a downgrade at the end of this
        // method is not on the event yet.
        this.data.setEvent(this.status);

        this.data.mobile = CodecUtils.optStringOrEmpty(data, "mobile");
        this.data.email = CodecUtils.optStringOrEmpty(data, "email");
        this.data.birthday = CodecUtils.optStringOrEmpty(data, "birthday");
        this.data.photo = CodecUtils.optStringOrEmpty(data, "photo");
        this.data.nickname = CodecUtils.optStringOrEmpty(data, "nickname");
        // gender falls back to -1 when the key is missing or not numeric. This keeps it distinct
        // from the 0 that plain optInt yields, as nickEditable below does.
        this.data.gender = data.optInt("gender", -1);
        this.data.nickEditable = data.optInt("nickEditable");
        this.data.bindInfo = CodecUtils.optStringOrEmpty(data,"bindInfo");
        this.data.weixinNickname = CodecUtils.optStringOrEmpty(data,"weixinNickname");

        // The reply counts as failed only when all three of these are null per StringUtil.isNull.
        // If any one is present, the status set by the base class stays.
        if (StringUtil.isNull(this.data.mobile) &&
                StringUtil.isNull(this.data.email) &&
                StringUtil.isNull(this.data.nickname)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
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

    /**
     * Event payload handed to listeners through getData. Its string fields are filled through
     * optStringOrEmpty, and its two int fields come from optInt.
     */
    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String mobile;
        private String email;
        private String birthday;
        private String photo;
        private String nickname;
        private int gender;
        private int nickEditable;
        private String bindInfo;
        private String weixinNickname;

        public String getBindInfo() {
            return bindInfo;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getEmail() {
            return email;
        }

        public int getGender() {
            return gender;
        }

        public String getMobile() {
            return mobile;
        }

        public int getNickEditable() {
            return nickEditable;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public String getWeixinNickname() {
            return weixinNickname;
        }
    }
}
