package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/** Unbinds the third-party account of platform from the user of token. */
public class ThirdUnbindFormBean extends AbsFormBean {
    private String token;
    private String platform;

    public ThirdUnbindFormBean(String token, String platform) {
        this.token = token;
        this.platform = platform;
    }

    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(platform);
    }

    @Override
    protected String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key("token").value(token);
            jsonStringer.key("platform").value(platform);
            jsonStringer.key("product").value(product);
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }
}
