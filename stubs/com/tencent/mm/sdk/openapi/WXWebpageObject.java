// Stand-in for the WeChat open SDK's web page content; the SDK is not served by any registry.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
