// Stand-in for the WeChat open SDK's text content; the SDK is not served by any registry.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
