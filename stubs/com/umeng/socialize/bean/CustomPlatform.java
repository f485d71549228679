// Stand-in for the older UMeng share SDK's custom share button; the SDK is not served by any
// registry and share services are not rebuilt.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {
    private final String mShowWord;
    private final int mIcon;
    public SocializeListeners.OnCustomPlatformClickListener mClickListener;

    public CustomPlatform(String showWord, int icon) {
        mShowWord = showWord;
        mIcon = icon;
    }
}
