package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.login.AccountType;

import org.json.JSONException;
import org.json.JSONStringer;

/** Asks for a code to bind the mobile or mail account to the user of token. */
public class ApplyBindAccountFormBean extends AbsFormBean {
    private int accountType = AccountType.INVALID_TYPE;
    private String account;
    private String token;
    private String type;

    public ApplyBindAccountFormBean(int accountType, String account, String token, String type) {
        this.accountType = accountType;
        this.account = account;
        this.token = token;
        this.type = type;
    }

    public int getAccountType() {
        return accountType;
    }

    @Override
    public boolean isFormValid() {
        return (accountType == AccountType.MOBILE_TYPE || accountType == AccountType.EMAIL_TYPE)
                && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }

    @Override
    protected String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key(AccountType.getAccountKey(accountType)).value(account);
            jsonStringer.key("token").value(token);
            if (!TextUtils.isEmpty(type)) {
                jsonStringer.key("type").value(type);
            }
            jsonStringer.key("product").value(product);
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }
}
