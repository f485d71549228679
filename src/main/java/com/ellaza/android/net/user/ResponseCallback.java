/*
 * Receives the parsed bean from UserResponseHandler when no session-ending code is found.
 */
package com.ellaza.android.net.user;

import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;

public interface ResponseCallback {
    public void onResult(AbsRespBean response);
}
