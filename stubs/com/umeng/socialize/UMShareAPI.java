// Stand-in for the UMeng share SDK's entry point; the SDK is not served by any registry and share
// and sign-in services are not rebuilt. No platform client counts as installed, and sign-in
// requests report through the caller's listener that the service is unavailable.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_DELETE = 1;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, ACTION_AUTHORIZE, new UnsupportedOperationException("sign-in service unavailable"));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, ACTION_DELETE, new UnsupportedOperationException("sign-in service unavailable"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
