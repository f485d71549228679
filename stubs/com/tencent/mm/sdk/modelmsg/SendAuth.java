// Stand-in for the WeChat open SDK's sign-in messages; the SDK is not served by any registry and
// WeChat sign-in is not rebuilt.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
