package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/** Ends the session of token on the server. */
public class LogoutFormBean extends AbsFormBean {
    private String token;

    public LogoutFormBean(String token) {
        this.token = token;
    }

    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(token);
    }

    @Override
    protected String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key("token").value(token);
            jsonStringer.key("product").value(product);
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }
}
