// Stand-in for the UMeng share SDK's sign-in callback; the SDK is not served by any registry and
// sign-in services are not rebuilt. action tells which call reports (UMShareAPI.ACTION_*).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
