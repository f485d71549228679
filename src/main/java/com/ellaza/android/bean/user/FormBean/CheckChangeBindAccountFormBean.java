package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.login.AccountType;

import org.json.JSONException;
import org.json.JSONStringer;

/** Checks the code of the bound account before it is changed. */
public class CheckChangeBindAccountFormBean extends AbsFormBean {
    private int accountType = AccountType.INVALID_TYPE;
    private String account;
    private String authCode;
    private String token;

    public CheckChangeBindAccountFormBean(int accountType, String account, String authCode, String token) {
        this.accountType = accountType;
        this.account = account;
        this.authCode = authCode;
        this.token = token;
    }

    public int getAccountType() {
        return accountType;
    }

    @Override
    public boolean isFormValid() {
        return (accountType == AccountType.MOBILE_TYPE || accountType == AccountType.EMAIL_TYPE)
                && !TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(token);
    }

    @Override
    protected String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key(AccountType.getAccountKey(accountType)).value(account);
            jsonStringer.key(AccountType.getCodeKey(accountType)).value(authCode);
            jsonStringer.key("token").value(token);
            jsonStringer.key("product").value(product);
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }
}
