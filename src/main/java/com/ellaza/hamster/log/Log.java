/*
 * Logs debug text via Timber under one fixed tag; a debug tree is planted at class load.
 */
package com.ellaza.hamster.log;

import timber.log.Timber;

public class Log {
    public final static String TAG = "ADAS_SERVICE";

    static {
        Timber.plant(new Timber.DebugTree());
    }

    public static void d(String s)
    {
        Timber.tag(TAG);
        Timber.d(s);
    }
}
