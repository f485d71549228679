/*
 * Keeps one listener, created by the first init call through SdkEntry.create; later init calls
 * return it whatever their arguments, and getInstance returns null before any init.
 */
package com.ss.sys.ces.config;

import android.content.Context;

import com.ss.sys.ces.SdkEntry;

public class ConfigHolder {
    private static ContentViewListener instance;

    public static ContentViewListener getInstance() {
        return instance;
    }

    public static ContentViewListener init(Context context, String key) {
        if (instance == null) {
            synchronized (ConfigHolder.class) {
                if (instance == null) {
                    instance = SdkEntry.create(context, key);
                }
            }

        }

        return instance;
    }

}
