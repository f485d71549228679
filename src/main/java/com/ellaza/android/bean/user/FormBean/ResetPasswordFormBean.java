package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.login.AccountType;

import org.json.JSONException;
import org.json.JSONStringer;

/** Sets a new password for account, with the token its code check returned. */
public class ResetPasswordFormBean extends AbsFormBean {
    private String account;
    private String token;
    private String password;

    public ResetPasswordFormBean(String account, String token, String password) {
        this.account = account;
        this.token = token;
        this.password = password;
    }

    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(password);
    }

    @Override
    protected String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key(AccountType.getAccountKey(AccountType.getAccountType(account))).value(account);
            jsonStringer.key("token").value(token);
            jsonStringer.key("password").value(password);
            jsonStringer.key("product").value(product);
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }
}
