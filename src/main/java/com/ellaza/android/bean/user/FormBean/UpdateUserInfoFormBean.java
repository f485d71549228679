package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/** Changes the nickname, gender or birthday of the user of token; only what is set is sent. */
public class UpdateUserInfoFormBean extends AbsFormBean {
    private String token;
    private String nickname;
    private int gender = -1;
    private String birthday;

    public void setToken(String token) {
        this.token = token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(token)
                && (nickname != null || gender != -1 || birthday != null);
    }

    @Override
    protected String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key("token").value(token);
            if (nickname != null) {
                jsonStringer.key("nickname").value(nickname);
            }
            if (gender != -1) {
                jsonStringer.key("gender").value(gender);
            }
            if (birthday != null) {
                jsonStringer.key("birthday").value(birthday);
            }
            jsonStringer.key("product").value(product);
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }
}
