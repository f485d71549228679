// Stand-in for the UMeng share SDK's platform keys; the SDK is not served by any registry and
// share services are not rebuilt, so the keys go nowhere.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appId, String appSecret, String redirectUrl) {
    }
}
