// Stand-in for the older UMeng share SDK's callbacks; the SDK is not served by any registry.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public final class SocializeListeners {
    private SocializeListeners() {
    }

    public interface SnsPostListener {
        void onStart();

        /** code is UMSocialService.STATUS_OK when the share went out. */
        void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity);
    }

    public interface OnCustomPlatformClickListener {
        void onClick(CustomPlatform platform, SocializeEntity entity, SnsPostListener listener);
    }
}
