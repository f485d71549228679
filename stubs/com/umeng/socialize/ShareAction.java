// Stand-in for the UMeng share SDK's share request; the SDK is not served by any registry and
// share services are not rebuilt. share() reports through the callback that sharing is
// unavailable, so the app's own handling of that runs.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

import java.io.File;

public class ShareAction {
    private UMShareListener callback;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    public ShareAction addButton(String showWord, String keyWord, String icon, String grayIcon) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withSubject(String subject) {
        return this;
    }

    public ShareAction withFile(File file) {
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onError(platform, new UnsupportedOperationException("share service unavailable"));
        }
    }
}
