package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

/**
 * Asks for a captcha picture for the login of identifier. It is sent as a query string, so it
 * has no JSON body.
 */
public class GetCaptchaFormBean extends AbsFormBean {
    private String identifier;
    private int type;
    private String clientProduct;

    public GetCaptchaFormBean(String identifier, int type, String clientProduct) {
        this.identifier = identifier;
        this.type = type;
        this.clientProduct = clientProduct;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(identifier);
    }

    @Override
    protected String toJsonString() {
        return null;
    }
}
