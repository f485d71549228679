// Stand-in for the UMeng update SDK; the SDK is not served by any registry and its update service
// is not rebuilt. An update check cannot reach the service: it reports STATUS_TIMEOUT, later on
// the main thread (after the caller has set its listener), with no answer.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {
    /** The update service could not be reached. */
    public static final int STATUS_TIMEOUT = 3;

    private static UmengUpdateListener listener;

    private UmengUpdateAgent() {
    }

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_TIMEOUT, null);
                }
            }
        });
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }
}
