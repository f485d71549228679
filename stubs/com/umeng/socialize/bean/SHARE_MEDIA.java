// Stand-in for the UMeng share SDK's platform list; the SDK is not served by any registry and share
// services are not rebuilt. Only the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, SMS, QQ
}
