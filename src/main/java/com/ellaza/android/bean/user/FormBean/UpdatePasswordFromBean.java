package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/** Changes the password of the user userId from oldPassword to newPassword. */
public class UpdatePasswordFromBean extends AbsFormBean {
    private String userId;
    private String oldPassword;
    private String newPassword;

    public UpdatePasswordFromBean(String userId, String oldPassword, String newPassword) {
        this.userId = userId;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public boolean isFormValid() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword);
    }

    @Override
    protected String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key("userId").value(userId);
            jsonStringer.key("oldPassword").value(oldPassword);
            jsonStringer.key("newPassword").value(newPassword);
            jsonStringer.key("product").value(product);
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }
}
