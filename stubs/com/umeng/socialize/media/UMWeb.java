// Stand-in for the UMeng share SDK's web page media; the SDK is not served by any registry.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
