/*
 * Sends the stored user token to UserManager for validation, passing along the caller's listener.
 * When isLogin is false nothing is sent, so the listener is not called on that path.
 */
package com.ellaza.android.manager.user;

import com.ellaza.android.bean.user.FormBean.ValidateTokenFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class UserTokenValidator {

    private static class Holder {
        private static final UserTokenValidator instance = new UserTokenValidator();
    }

    public static UserTokenValidator getInstance() {

        return Holder.instance;
    }

    public void validateToken(final Listener.SimpleListener<EnumResponseCode> l){

        if(LoginInfoManager.getInstance().isLogin()){
            // The login check just above means the token is read from stored info, not from the
            // empty placeholder.
            String token = LoginInfoManager.getInstance().getUserInfo().getUserToken();
            ValidateTokenFormBean formBean = new ValidateTokenFormBean(token);
            UserManager.getInstance().validateToken(formBean, l);
        }
    }

    private UserTokenValidator() {
    }
}
