package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/** Asks for the details of the user of token. */
public class UserDetailFormBean extends AbsFormBean {
    private String token;

    public void setToken(String token) {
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
