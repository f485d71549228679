// Stand-in for the Pangle (bytedance openadsdk) ad loader; the ad SDK is not served by any
// registry and ad services are not rebuilt. Every request reports "no ad" through the caller's
// listener, so the caller's own error handling runs.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTAdNative {
    /** Error code reported when no ad is available. */
    public static final int ERROR_NO_AD = 20001;

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        listener.onError(ERROR_NO_AD, "no ad");
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
