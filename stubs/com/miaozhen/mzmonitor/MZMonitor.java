// Stand-in for the Miaozhen ad monitoring SDK; it is not served by any registry and ad tracking
// is not rebuilt, so the tracking links are not called.
package com.miaozhen.mzmonitor;

import android.content.Context;

public final class MZMonitor {
    private MZMonitor() {
    }

    public static void adTrack(Context context, String url) {
    }

    public static void retryCachedRequests(Context context) {
    }
}
