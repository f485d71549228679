// Stand-in for the older UMeng share SDK's share state; the SDK is not served by any registry.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class SocializeEntity {
    private String shareContent;
    private UMediaObject media;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public UMediaObject getMedia() {
        return media;
    }
}
