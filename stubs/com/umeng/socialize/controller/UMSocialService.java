// Stand-in for the older UMeng share SDK's share service; the SDK is not served by any registry
// and share services are not rebuilt. Every share reports STATUS_UNAVAILABLE through the given
// listener, and share statistics go nowhere.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    public static final int STATUS_OK = 200;
    public static final int STATUS_UNAVAILABLE = 503;

    private final SocializeEntity entity = new SocializeEntity();
    private final List<CustomPlatform> customPlatforms = new ArrayList<CustomPlatform>();

    UMSocialService() {
    }

    public void setShareContent(String content) {
        entity.setShareContent(content);
    }

    public void addCustomPlatform(CustomPlatform platform) {
        customPlatforms.add(platform);
    }

    /** Would show the share panel; the service is unavailable, so the listener hears that. */
    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        report(null, listener);
    }

    public void directShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        report(platform, listener);
    }

    public void postShareByCustomPlatform(Context context, String usid, String platform, UMShareMsg msg,
                                          SocializeListeners.SnsPostListener listener) {
        report(null, listener);
    }

    private void report(SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, STATUS_UNAVAILABLE, entity);
        }
    }
}
