package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/** Asks whether mobile is registered already. */
public class CheckMobileFormBean extends AbsFormBean {
    private String mobile;

    public CheckMobileFormBean(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(mobile);
    }

    @Override
    protected String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key("mobile").value(mobile);
            jsonStringer.key("product").value(product);
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }
}
