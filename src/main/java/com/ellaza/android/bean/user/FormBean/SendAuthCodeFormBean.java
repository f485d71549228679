package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.login.AccountType;

import org.json.JSONException;
import org.json.JSONStringer;

/** Asks for an SMS or mail code for account; action names what the code is for. */
public class SendAuthCodeFormBean extends AbsFormBean {
    private int accountType = AccountType.INVALID_TYPE;
    private String account;
    private String action;

    public SendAuthCodeFormBean(int accountType, String account, String action) {
        this.accountType = accountType;
        this.account = account;
        this.action = action;
    }

    public int getAccountType() {
        return accountType;
    }

    @Override
    public boolean isFormValid() {
        return (accountType == AccountType.MOBILE_TYPE || accountType == AccountType.EMAIL_TYPE)
                && !TextUtils.isEmpty(account);
    }

    @Override
    protected String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key(AccountType.getAccountKey(accountType)).value(account);
            if (!TextUtils.isEmpty(action)) {
                jsonStringer.key("action").value(action);
            }
            jsonStringer.key("product").value(product);
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }
}
