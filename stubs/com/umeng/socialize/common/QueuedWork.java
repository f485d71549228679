// Stand-in for the UMeng share SDK's work queue switch; the SDK is not served by any registry.
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
