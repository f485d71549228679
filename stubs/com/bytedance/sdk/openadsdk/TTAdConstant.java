// Stand-in for the Pangle (bytedance openadsdk) constants the app reads; the ad SDK is not served
// by any registry.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
