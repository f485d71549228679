package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/** Registers mobile with password, confirmed by the SMS code. */
public class RegisterFromBean extends AbsFormBean {
    private String mobile;
    private String password;
    private String smsCode;
    private String clientProduct;

    public RegisterFromBean(String mobile, String password, String smsCode, String clientProduct) {
        this.mobile = mobile;
        this.password = password;
        this.smsCode = smsCode;
        this.clientProduct = clientProduct;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(smsCode);
    }

    @Override
    protected String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key("mobile").value(mobile);
            jsonStringer.key("password").value(password);
            jsonStringer.key("smsCode").value(smsCode);
            jsonStringer.key("product").value(clientProduct);
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }
}
