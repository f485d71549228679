package com.ellaza.android.tpapi;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Settings of the WeChat callback activity.
 */
public class AppConfig {

    /** Sees each WeChat response before the sign-in handling; null when no one listens. */
    public static IWXAPIEventHandler respListener;
}
