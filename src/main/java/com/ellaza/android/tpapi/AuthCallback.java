package com.ellaza.android.tpapi;

/**
 * Receives the result of a WeChat sign-in on the main thread: the user's openid.
 */
public interface AuthCallback {
    void onOpenId(String openId);
}
