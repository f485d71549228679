package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.login.AccountType;

import org.json.JSONException;
import org.json.JSONStringer;

/** Asks for a code to reset the password of account. */
public class FindPasswordFormBean extends AbsFormBean {
    private int accountType = AccountType.INVALID_TYPE;
    private String account;
    private String clientProduct;

    public FindPasswordFormBean(int accountType, String account, String clientProduct) {
        this.accountType = accountType;
        this.account = account;
        this.clientProduct = clientProduct;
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
            jsonStringer.key("product").value(clientProduct);
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }
}
