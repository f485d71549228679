// Stand-in for the Pangle (bytedance openadsdk) ad manager; the ad SDK is not served by any
// registry. Creates the stand-in loader, which loads no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
