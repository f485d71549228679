// Stand-in for the WeChat open SDK's request base; the SDK is not served by any registry and
// WeChat sign-in and share are not rebuilt.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
