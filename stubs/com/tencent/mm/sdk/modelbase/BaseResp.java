// Stand-in for the WeChat open SDK's response base; the SDK is not served by any registry.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
