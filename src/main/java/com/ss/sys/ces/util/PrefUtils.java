/*
 * Reads and writes long and string values in the private sdk_config preferences file, with each
 * write committed synchronously before the method returns.
 */
package com.ss.sys.ces.util;

import android.content.Context;

public class PrefUtils {

    public static void putLong(Context context, String key, Long value) {
        context.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static Long getLong(Context context, String key, Long defValue) {
        // A null default is replaced by 0.
        return context.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).getLong(key, defValue != null ? defValue : 0L);
    }
}
