/*
 * Sends a token-carrying POST to the logout endpoint, with no caching and no gzip, and returns
 * without waiting. The response is only written to the debug log when that level is enabled.
 * Nothing else reads it, so a failed logout call is not reported.
 */
package com.ellaza.android.usersync;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.TokenHttpRequest;
import com.ellaza.android.util.login.UserInfo;

public class LogoutRequest extends UserActionBase{

    @Override
    public void execute(UserInfo userInfo) {
        TokenHttpRequest request = new TokenHttpRequest(GlobalUtil.getContext());
        request.setRequest("https://accounts.example/ssoapi/user/logout", HttpHandler.HttpRequestType.POST);
        request.setCacheType(HttpHandler.CacheType.NOCACHE);
        request.setGzipEnabled(false);
        // The listener only logs; it turns the body bytes into a String with the platform default
        // charset.
        request.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int httpStatusCode, String str,
                    byte[] json) {
                if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)){
                    Log.i(LogTag.USER_CENTER, "onResponse() httpCode="+httpStatusCode
                            +",str="+str+",json="+new String(json));
                }
            }
        });
        request.startRequest();
    }


}
