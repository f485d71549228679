package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.login.AccountType;

import org.json.JSONException;
import org.json.JSONStringer;

/** Checks the code sent to account to reset its password. */
public class ValidateFindPasswordFromBean extends AbsFormBean {
    private int accountType = AccountType.INVALID_TYPE;
    private String account;
    private String authCode;

    public ValidateFindPasswordFromBean(int accountType, String account, String authCode) {
        this.accountType = accountType;
        this.account = account;
        this.authCode = authCode;
    }

    public int getAccountType() {
        return accountType;
    }

    @Override
    public boolean isFormValid() {
        return (accountType == AccountType.MOBILE_TYPE || accountType == AccountType.EMAIL_TYPE)
                && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(authCode);
    }

    @Override
    protected String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key(AccountType.getAccountKey(accountType)).value(account);
            jsonStringer.key(AccountType.getCodeKey(accountType)).value(authCode);
            jsonStringer.key("product").value(product);
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }
}
