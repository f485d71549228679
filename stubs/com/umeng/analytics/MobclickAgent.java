// Stand-in for the UMeng analytics SDK; it is not served by any registry and the analytics service
// is not rebuilt, so the events go nowhere.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onError(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
