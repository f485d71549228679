// Stand-in for the older UMeng share SDK's share message; the SDK is not served by any registry.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMRichMedia;

public class UMShareMsg {
    public String mText;
    private UMRichMedia media;

    public void setMediaData(UMRichMedia media) {
        this.media = media;
    }
}
